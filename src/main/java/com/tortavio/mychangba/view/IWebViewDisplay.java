package com.tortavio.mychangba.view;

/**
 * A view that shows a page in a WebView and can fall back to its retry view.
 */
public interface IWebViewDisplay {
    void showFailedView();
}
