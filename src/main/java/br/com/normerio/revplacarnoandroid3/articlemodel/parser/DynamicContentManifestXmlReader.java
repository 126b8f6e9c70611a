package br.com.normerio.revplacarnoandroid3.articlemodel.parser;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Reads a dynamic content's manifest.xml, the list of the files its content folder holds:
 * <pre>
 * &lt;manifest&gt;&lt;resource href="index.html" md5="..."/&gt;...&lt;/manifest&gt;
 * </pre>
 * md5 is optional.
 */
public class DynamicContentManifestXmlReader {

    /**
     * One file: its path in the content folder and, when given, its MD5 in hex.
     */
    public static class Resource {
        public final String href;
        public final String md5;

        public Resource(String href, String md5) {
            this.href = href;
            this.md5 = md5;
        }
    }

    @Inject
    public DynamicContentManifestXmlReader() {
    }

    public List<Resource> read(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, "manifest");
        List<Resource> resources = new ArrayList<>();
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "resource".equals(parser.getName())) {
                String href = parser.getAttributeValue(null, "href");
                if (href == null) {
                    throw new XmlPullParserException("resource without href", parser, null);
                }
                resources.add(new Resource(href, parser.getAttributeValue(null, "md5")));
            }
        }
        return resources;
    }
}
