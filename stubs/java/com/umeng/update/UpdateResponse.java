// Stand-in for Umeng's update answer: the fields the app reads.
package com.umeng.update;

public class UpdateResponse {
    public String version;
    public String updateLog;
    public String path;
    public String target_size;
}
