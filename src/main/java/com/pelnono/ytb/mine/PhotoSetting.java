/*
 * Serializable holder of a camera flag, off by default, and maximum width and height.
 */
package com.pelnono.ytb.mine;

import java.io.Serializable;

/**
 * Function:照片显示配置
 */

public class PhotoSetting implements Serializable{
    public boolean showCamera = false;
    public int maxWidth,maxHeight;
}
