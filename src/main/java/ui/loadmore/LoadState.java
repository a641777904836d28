/*
 * Lists the four states of a load-more operation that ItemProvider.bind receives.
 */
package ui.loadmore;

public enum LoadState {
    Complete,
    Loading,
    Fail,
    End,
}
