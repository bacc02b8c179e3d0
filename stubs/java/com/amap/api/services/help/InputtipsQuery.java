// Stand-in for the map maker's search SDK (its place search needs its servers): what to look for.
package com.amap.api.services.help;

public class InputtipsQuery {
    final String keyword;

    /** city is taken but not used: the stand-in's place list holds one city. */
    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
    }
}
