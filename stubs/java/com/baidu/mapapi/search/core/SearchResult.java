// Stand-in for the Baidu map SDK, written for this project (not the vendor's code).
package com.baidu.mapapi.search.core;

/** Base of search answers: error is NO_ERROR when the search found something. */
public class SearchResult {
    public ERRORNO error = ERRORNO.NO_ERROR;

    public SearchResult() {
    }

    /**
     * Only two codes exist here; the vendor's enum has many more, such as for network failures.
     */
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }
}
