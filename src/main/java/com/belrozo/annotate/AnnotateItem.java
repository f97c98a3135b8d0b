/*
 * Plain record of one annotation image: ids, layer, save flag and file path.
 */
package com.belrozo.annotate;

public class AnnotateItem {
    public int itemId;
    public int fileKey;
    public int layer;
    public boolean needsSave;
    public String filePath;
}
