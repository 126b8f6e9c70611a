package br.com.normerio.revplacarnoandroid3.utils;

/**
 * Created by OperationFactory and only injected: it is neither post-constructed nor owned, and
 * nothing asks anything of it.
 */
public class DownloadAndParseArticlesJsonOperation {

    public DownloadAndParseArticlesJsonOperation() {
    }
}
