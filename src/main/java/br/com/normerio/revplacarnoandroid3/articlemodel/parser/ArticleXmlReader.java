package br.com.normerio.revplacarnoandroid3.articlemodel.parser;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

/**
 * Reads the article.xml of HTML content, which names the page the content opens with:
 * <pre>
 * &lt;article index="index.html"/&gt;
 * </pre>
 */
public class ArticleXmlReader {

    @Inject
    public ArticleXmlReader() {
    }

    /**
     * The path of the opening page in the content folder.
     */
    public String readIndex(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, "article");
        String index = parser.getAttributeValue(null, "index");
        if (index == null) {
            throw new XmlPullParserException("article without index", parser, null);
        }
        return index;
    }
}
