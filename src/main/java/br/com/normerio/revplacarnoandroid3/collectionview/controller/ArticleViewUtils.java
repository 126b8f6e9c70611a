package br.com.normerio.revplacarnoandroid3.collectionview.controller;

import br.com.normerio.revplacarnoandroid3.model.DynamicContent;

import java.io.File;

import javax.inject.Inject;

public class ArticleViewUtils {

    /** The file that makes content page-based (PDF) rather than HTML */
    public static final String FOLIO_XML = "folio.xml";

    @Inject
    public ArticleViewUtils() {
    }

    /**
     * Content is HTML unless its installed files include a folio.xml.
     */
    public boolean isHtmlArticle(DynamicContent dynamicContent) {
        return !new File(dynamicContent.getRoot(), FOLIO_XML).exists();
    }
}
