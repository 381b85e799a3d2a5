package com.selvidor.data;

/**
 * a class of image info
 */
public class ImageInfo {
    public String localPath;// local path of image
    /**
     * imgWidth and imgHeight stay 0 until a caller sets them.
     */
    public int imgWidth;// width of image
    public int imgHeight;// height of image
    public String packetId;// packet id of image
}
