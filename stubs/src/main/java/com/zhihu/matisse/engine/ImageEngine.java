// Stand-in for Matisse's ImageEngine: Android's own picker draws its thumbnails itself.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
