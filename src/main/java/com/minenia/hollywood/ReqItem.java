/*
 * Holds one entry of a file list: its name, its subtext, its path and whether it is ticked.
 */
package com.minenia.hollywood;

class ReqItem {
    public String Name;
    public String Subtext;
    public String Path;
    public boolean Selected;

    public ReqItem(String name, String subtext, String path) {
        Name = name;
        Subtext = subtext;
        Path = path;
    }
}
