/*
 * Holds the search term, result position and result count under dps.search. keys, and reports the
 * fixed page name Search Results.
 */
package br.com.normerio.revplacarnoandroid3.analytics.metrics;

/**
 * The term lives in the "term" entry, so setData("term", ...) and setSearchTerm are the same value.
 */
public class SearchMetrics extends BaseMetrics {
    private static final String PAGE_NAME = "Search Results";

    public SearchMetrics() {
        super("search");
    }

    public void setSearchTerm(String searchTerm) {
        setData("term", searchTerm);
    }

    public String getSearchTerm() {
        return (String) getData("term");
    }

    public void setSearchPosition(int position) {
        setData("position", position);
    }

    public void resetSearchPosition() {
        // Passing null through setData removes the entry instead of storing null.
        setData("position", null);
    }

    public void setSearchResultCount(int count) {
        setData("resultCount", count);
    }

    public void resetSearchResultCount() {
        setData("resultCount", null);
    }

    /**
     * Overrides the stored name, so any "name" entry is ignored when the page name is read.
     */
    @Override
    public String getPageName() {
        return PAGE_NAME;
    }
}
