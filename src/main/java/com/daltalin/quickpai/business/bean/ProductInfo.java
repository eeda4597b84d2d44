/*
 * Looks up a product by fetching an XML document from a URL and reading its company, name, origin,
 * price and specification elements into string fields. parseProductResult clears the fields, opens
 * the stream and drives a SAX parse. Its inner handler buffers each element's text and, when the
 * element ends, stores it in the field chosen by matching the element's local name against
 * fieldNameArray. getDisplayText then turns the stored fields into a labelled, line-broken string.
 * The handler writes this instance's fields directly, so they are complete only after
 * parseProductResult returns.
 */
package com.daltalin.quickpai.business.bean;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.utility.StringSearchUtil;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ProductInfo {

    /**
     * Each INDEX constant equals the position of its name in fieldNameArray; for example Price
     * sits at position 3. Reordering the array without renumbering these constants would send text
     * into the wrong field.
     */
    private static final int     INDEX_NAME              = 1;
    private static final int     INDEX_ORIGIN            = 2;
    private static final int     INDEX_COMPANY           = 0;
    private static final int     INDEX_SPECIFICATION     = 4;
    private static final int     INDEX_PRICE             = 3;
    private static String[]      fieldNameArray          = { "Company", "Name",
            "Origin", "Price", "Specification" };
    public static final String   url                     = "http://www.barcode-lookup.example/loganal/bar.jsp?pid=";
    public static final String   testUrl                 = "http://192.168.2.183:8080/productInfo.xml";

    public static final boolean  svrActive               = true;

    private String               name                    = null;
    private String               origin                  = null;
    private String               company                 = null;
    private String               specification           = null;
    // 参考售价
    private String               price                   = null;
    /**
     * Set true during parsing once any recognized element other than Company ends, since the check
     * requires an index above zero.
     */
    private boolean              productExists           = false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isProductExists() {
        return productExists;
    }

    public void setProductExists(boolean productExists) {
        this.productExists = productExists;
    }

    /**
     * Non-static inner class, so its callbacks can assign the fields of the ProductInfo that
     * created it.
     */
    class ProductInfoHandler extends DefaultHandler {
        /**
         * Null until the first element starts, so character data before any element is dropped.
         */
        StringBuffer buff     = null;
        boolean      buffering = false;

        public void startDocument() throws SAXException {
        }

        public void endDocument() throws SAXException {
        }

        public void startElement(String namespaceURI, String localName,
                String qName, Attributes atts) throws SAXException {
            // Starts a fresh buffer at every element start. At an end tag the buffer therefore
            // holds only the text seen since the most recently opened element, which for a leaf
            // element is its whole text.
            buff = new StringBuffer("");
            buffering = true;
        }

        public void characters(char[] ch, int start, int length) {
            if (buff != null) {
                // SAX may deliver one element's text in several chunks, so chunks are appended
                // rather than assigned.
                buff.append(ch, start, length);
            }
        }

        public void endElement(String namespaceURI, String localName,
                String qName) throws SAXException {
            try {
                if (buff != null) {
                    // The returned index is matched against the INDEX constants; any value equal
                    // to none of them falls to default and stores nothing.
                    int index = StringSearchUtil.search(fieldNameArray,
                            localName);
                    if (index > 0) {
                        productExists = true;
                    }
                    switch (index) {
                    case INDEX_NAME:
                        name = buff.toString();
                        break;
                    case INDEX_ORIGIN:
                        origin = buff.toString();
                        break;
                    case INDEX_COMPANY:
                        company = buff.toString();
                        break;
                    case INDEX_SPECIFICATION:
                        specification = buff.toString();
                        break;
                    
                    case INDEX_PRICE:
                        // This case has no break and falls into default, which only breaks, so the
                        // effect is the same as breaking here.
                        price = buff.toString();
                    default:
                        break;
                    }
                }
            } catch (Exception e) {
                ExceptionUtils.printErrorLog(e, ProductInfo.class.getName());
            }
        }
    }

    public void parseProductResult(String urlAddr) {
        // Clearing to empty strings first means a lookup that fails partway leaves empty or partly
        // filled fields rather than values from an earlier lookup.
        name = "";
        origin = "";
        company = "";
        specification = "";
        price = "";
        productExists = false;
        try {
        	URL xmlUrl = new URL(urlAddr);
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // keep external entities out of the downloaded document
            try {
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
                // parser does not support switching these features
            }
            ProductInfoHandler myExampleHandler = new ProductInfoHandler();
            xr.setContentHandler(myExampleHandler);
            // Opens the stream from the URL, parses it and closes it. Network and parse errors
            // all land in the catch below and are logged.
            InputStream in = xmlUrl.openStream();
            try {
                xr.parse(new InputSource(in));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, ProductInfo.class.getName());
        }
    }

    /**
     * Builds a string with a br line-break tag before the first label and after each value,
     * covering name, origin, specification and price but not company. A null field leaves its
     * label with no value after it. With name Tea and the rest empty, the result is the name line
     * followed by three bare labels. Returns an empty string if building fails.
     */
    public String getDisplayText() {
        String text = "";
        try {
            StringBuffer sb = new StringBuffer();
            // 商品名称
            sb.append("<br/>");
            sb.append("商品名称:");
            if (name != null) {
                sb.append(name);
            }
            sb.append("<br/>");

            // 商品产地
            sb.append("商品产地:");
            if (origin != null) {
                sb.append(origin);
            }
            sb.append("<br/>");

            // 商品规格
            sb.append("商品规格:");
            if (specification != null) {
                sb.append(specification);
            }
            sb.append("<br/>");
            
            //参考售价
            sb.append("参考售价:");
            if (price != null) {
                sb.append(price);
            }
            sb.append("<br/>");

            text = sb.toString();
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, ProductInfo.class.getName());
        }
        return text;
    }
}
