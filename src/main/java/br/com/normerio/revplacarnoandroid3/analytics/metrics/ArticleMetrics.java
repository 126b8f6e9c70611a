/*
 * Holds an article's id and name under dps.article. keys. The Article constructor fills them at
 * once; the no-argument one leaves them empty.
 */
package br.com.normerio.revplacarnoandroid3.analytics.metrics;

import br.com.normerio.revplacarnoandroid3.model.Article;
import br.com.normerio.revplacarnoandroid3.model.ContentElement;

public class ArticleMetrics extends BaseMetrics {
    public ArticleMetrics() {
        super("article");
    }

    public ArticleMetrics(Article article) {
        this();
        setMetrics(article);
    }

    public void setMetrics(ContentElement<?> element) {
        setContent(element);
    }
}
