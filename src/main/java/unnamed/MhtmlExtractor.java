package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public final class MhtmlExtractor {
    /**
     * Parsed archive, reset to null at the start of parseArchive; saveResources reads the page's
     * data from it.
     */
    private Document document = null;
    /**
     * Entry i of urls, elements and localPaths describes one resource; when the first url node is
     * valid, entry 0 is the page itself, stored under name, and saveResources skips it.
     */
    private ArrayList<String> urls = new ArrayList<>();
    private ArrayList<Element> elements = new ArrayList<>();
    private ArrayList<String> localPaths = new ArrayList<>();

    /**
     * Returns true only when parsing and saveResources both succeed; any exception thrown while
     * parsing or converting is swallowed and yields false.
     */
    public final boolean parseArchive(InputStream is, String url, String dir, String name) {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        this.document = null;
        try {
            // External entity resolution is turned off; a parser that rejects these features is
            // still used as it is.
            builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // the parser does not support these features
        }
        DocumentBuilder builder;
        try {
            builder = builderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            // Without a builder nothing can be parsed, so the call fails before any folder is
            // created.
            return false;
        }
        // Seeds unique resource file names; it is incremented per resource, so resources handled
        // in the same millisecond still get distinct names.
        long now = System.currentTimeMillis();
        String folderName = name + "_files";
        // Resource files go into dir/<name>_files, e.g. name "page.html" gives the folder
        // "page.html_files".
        File file = new File(dir + File.separator + folderName);
        if (!file.exists()) {
            file.mkdirs();
        }
        boolean result = false;
        try {
            this.document = builder.parse(is);
            // Every url element anywhere in the tree is visited in document order; its parent is
            // the resource element whose mimeType, textEncoding and data children saveResources
            // reads.
            NodeList nodes = this.document.getElementsByTagName("url");
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                if (node instanceof Element) {
                    Element element = (Element) node;
                    NodeList childs = element.getChildNodes();
                    for (int j = 0; j < childs.getLength(); j++) {
                        Node child = childs.item(j);
                        if (child instanceof Text) {
                            // Each Text child is decoded on its own, so text split over several
                            // nodes yields several candidate urls.
                            byte[] data = Base64.decode(((Text) child).getData(), 0);
                            String urlStr = new String(data);
                            // Only urls accepted by UrlUtils.isValidUrl get an entry; the rest
                            // leave no trace in the three lists.
                            if (UrlUtils.isValidUrl(urlStr)) {
                                this.urls.add(urlStr);
                                this.elements.add((Element) element.getParentNode());
                                // The first url node maps to name; later ones map to
                                // name_files/<timestamp>, e.g. with now at 1000 the second and
                                // third become "page.html_files/1000" and "page.html_files/1001".
                                if (i == 0) {
                                    this.localPaths.add(name);
                                } else {
                                    this.localPaths
                                            .add(folderName + File.separator + now);
                                    now++;
                                }
                            }
                        }
                    }
                }
            }
            // Runs only when parsing finished without an exception; its result becomes the return
            // value.
            result = saveResources(url, dir, name);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Scans only the direct children of element for the first one named tag whose first child is a
     * Text node, and returns that text base64-decoded. Returns null when no such child exists or
     * decoding throws, so callers apply their own defaults.
     */
    private static byte[] getChildBytes(Element element, String tag) {
        try {
            Node child = element.getFirstChild();
            while (child != null) {
                if (tag.equals(child.getNodeName())) {
                    Node grandChild = child.getFirstChild();
                    if (grandChild instanceof Text) {
                        return Base64.decode(((Text) grandChild).getData(), 0);
                    }
                }
                child = child.getNextSibling();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns false only when the page data is missing or the final page write fails; an exception
     * while reading the page's data element propagates to parseArchive.
     */
    private boolean saveResources(String url, String dir, String name) {
        String documentCharset = "UTF-8";
        // The page's data sits under the first child of the first child of the root element; a
        // different layout throws here and parseArchive returns false.
        byte[] documentBytes = getChildBytes(
                (Element) this.document.getDocumentElement().getFirstChild().getFirstChild(), "data");
        if (documentBytes == null) {
            return false;
        }
        String documentStr = null;
        try {
            // This lowercased copy is only used to find the meta charset, which is why the search
            // strings below are lowercase.
            documentStr = new String(documentBytes).toLowerCase();
            // For <meta http-equiv="content-type" content="text/html; charset=gbk"> the tag is cut
            // at '>', the text after "charset" and '=' is gbk" and the part before the first
            // double quote gives "gbk"; a single quote is searched only when no double quote
            // follows.
            int charsetStart = documentStr.indexOf("<meta http-equiv=\"content-type\"");
            int charsetEnd = charsetStart >= 0 ? documentStr.indexOf('>', charsetStart) : -1;
            String charset = null;
            if (charsetEnd >= 0) {
                String content = documentStr.substring(charsetStart, charsetEnd);
                charsetStart = content.indexOf("charset");
                charsetEnd = charsetStart >= 0 ? content.substring(charsetStart).indexOf('=')
                        : -1;
                if (charsetEnd >= 0) {
                    content = content.substring(charsetStart + charsetEnd + 1).trim();
                    int quoteIndex = content.indexOf('\"');
                    if (quoteIndex < 0) {
                        quoteIndex = content.indexOf('\'');
                    }
                    // With no closing quote at all, charset stays null and the detector is used
                    // instead.
                    charset = quoteIndex >= 0 ? content.substring(0, quoteIndex).trim() : null;
                }
            }
            // A declared charset re-decodes the original bytes, which also restores their letter
            // case; an unsupported name throws and skips all resource handling.
            if (charset != null) {
                documentStr = new String(documentBytes, charset);
                documentCharset = charset;
            } else {
                // Without a declaration the ICU detector guesses; with no match, documentStr keeps
                // the lowercased text decoded with the platform default charset and
                // documentCharset stays UTF-8.
                android.icu.text.CharsetDetector cd = new android.icu.text.CharsetDetector();
                cd.setText(documentBytes);
                android.icu.text.CharsetMatch match = cd.detect();
                if (match != null) {
                    try {
                        documentStr = new String(documentBytes, match.getName());
                        documentCharset = match.getName();
                    } catch (UnsupportedEncodingException e) {
                        // A detected name that Java cannot decode falls back to the platform
                        // default charset, with documentCharset left at UTF-8.
                        documentStr = new String(documentBytes);
                    }
                }
            }
            int count = this.urls.size();
            String domain = "";
            if (url != null) {
                int lastSlash = url.lastIndexOf("/");
                if (lastSlash > 0) {
                    domain = url.substring(0, lastSlash);
                }
            }
            String urlWithoutPath = "";
            int hostEnd = -1;
            if (url != null) {
                int schemeEnd = url.indexOf("//");
                if (schemeEnd >= 0) {
                    int pathStart = url.substring(schemeEnd + 2).indexOf("/");
                    if (pathStart > 0) {
                        hostEnd = pathStart + schemeEnd + 2;
                    }
                }
            }
            if (hostEnd > 0) {
                urlWithoutPath = url.substring(0, hostEnd);
            }
            // Starts at 1 because entry 0 is the page, which is written last as dir/name.
            for (int index = 1; index < count; index++) {
                String fileUrl = this.urls.get(index);
                String localPath = this.localPaths.get(index);
                String localPrefix = "file://" + File.separator + (dir + File.separator + localPath);
                // Urls containing '*' get neither rewriting nor a local file.
                if (fileUrl.contains("*")) {
                    continue;
                }
                Element element = this.elements.get(index);
                byte[] bytes = getChildBytes(element, "mimeType");
                String mimeType = bytes == null ? "text/html" : new String(bytes);
                // Stylesheets are not matched by url: a link tag to the local copy is inserted
                // before every "</head>", and only when "</head>" appears after the first
                // character.
                if (mimeType.equals("text/css") && documentStr.indexOf("</head>") > 0) {
                    documentStr = documentStr.replace("</head>",
                            "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + localPrefix
                                    + "\"></head>");
                } else {
                    // point every form of the resource url in the page at the local copy
                    String key1 = "\"" + fileUrl + "\"";
                    // Each form is matched only inside double quotes, so unquoted or single-quoted
                    // references keep their remote url.
                    String val = "\"" + localPrefix + "\"";
                    String key2 = null;
                    int schemeIndex = fileUrl.indexOf("//");
                    if (schemeIndex >= 0) {
                        key2 = "\"" + fileUrl.substring(schemeIndex) + "\"";
                    }
                    String key3 = null;
                    if (domain != null && !TextUtils.isEmpty(domain) && fileUrl.indexOf(domain) == 0) {
                        key3 = "\"" + fileUrl.substring(domain.length() + 1) + "\"";
                    }
                    String key4 = null;
                    if (urlWithoutPath != null && !TextUtils.isEmpty(urlWithoutPath)
                            && fileUrl.indexOf(urlWithoutPath) == 0) {
                        key4 = "\"" + fileUrl.substring(urlWithoutPath.length()) + "\"";
                    }
                    if (key1 != null) {
                        documentStr = documentStr.replace(key1, val);
                    }
                    if (key2 != null) {
                        documentStr = documentStr.replace(key2, val);
                    }
                    if (key3 != null) {
                        documentStr = documentStr.replace(key3, val);
                    }
                    if (key4 != null) {
                        documentStr = documentStr.replace(key4, val);
                    }
                }
                // Text resources are written in their archived textEncoding, UTF-8 when absent;
                // all other types are copied byte for byte.
                bytes = getChildBytes(element, "textEncoding");
                String encoding = bytes == null ? "UTF-8" : new String(bytes);
                byte[] contentData = getChildBytes(element, "data");
                // A resource without data still has its references rewritten but gets no file.
                if (contentData != null) {
                    localPath = dir + File.separator + localPath;
                    if (mimeType.startsWith("text/")) {
                        DownloadFileUtils.writeTextFile(localPath, new String(contentData, encoding), encoding);
                    } else {
                        FileOutputStream fout = null;
                        try {
                            // A FileNotFoundException, such as for a missing folder, skips only
                            // this resource; any other I/O error leaves the loop through the outer
                            // catch.
                            fout = new FileOutputStream(new File(localPath));
                            fout.write(contentData);
                        } catch (FileNotFoundException e4) {
                        } finally {
                            if (fout != null) {
                                try {
                                    fout.close();
                                } catch (IOException e3) {
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // stop converting and save the page as far as it got
        } catch (Throwable th) {
            // For errors that are not Exceptions, the page as rewritten so far is still written
            // before the error is rethrown.
            if (documentStr != null && documentCharset != null) {
                try {
                    DownloadFileUtils.writeTextFile(dir + File.separator + name, documentStr, documentCharset);
                } catch (Exception e9) {
                }
            }
            throw th;
        }
        // documentStr is null only when failure came before the page bytes were decoded, and that
        // case still returns true.
        if (documentStr == null || documentCharset == null) {
            return true;
        }
        try {
            // After the loop or a caught Exception the page is written to dir/name in
            // documentCharset; only a failure of this write returns false.
            DownloadFileUtils.writeTextFile(dir + File.separator + name, documentStr, documentCharset);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
