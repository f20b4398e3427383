package com.lordano.changer;

/**
 * Created by the editor, which calls nothing on it; the effects themselves are GPUImage filters.
 */
public class ImageFilters {
}
