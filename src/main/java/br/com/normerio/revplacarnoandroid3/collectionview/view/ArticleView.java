/*
 * An entity view for articles. Only the context constructor exists, so it is built in code.
 */
package br.com.normerio.revplacarnoandroid3.collectionview.view;

import android.content.Context;

public class ArticleView extends EntityView {

    public ArticleView(Context context) {
        super(context);
    }
}
