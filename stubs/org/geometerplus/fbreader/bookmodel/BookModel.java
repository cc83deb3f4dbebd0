// Stand-in for the e-book engine: a book read from an EPUB (a zip of XHTML files) into paragraphs of plain text and a chapter list named from its NCX or nav.
package org.geometerplus.fbreader.bookmodel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.geometerplus.fbreader.book.Book;
import org.geometerplus.zlibrary.text.model.ZLParagraphContentModel;
import org.geometerplus.zlibrary.text.model.ZLTextParagraph;

public class BookModel {
    private static final Pattern BLOCK = Pattern.compile("(?i)<(?:/?(?:p|div|h[1-6]|li|tr|blockquote|section)\\b[^>]*|br\\s*/?)>");
    private static final Pattern HEADING = Pattern.compile("(?is)<(h[1-6])\\b[^>]*>(.*?)</\\1>");
    private static final Pattern TITLE = Pattern.compile("(?is)<(title)\\b[^>]*>(.*?)</\\1>");
    private static final Pattern NCX_POINT = Pattern.compile("(?is)<navLabel>\\s*<text>(.*?)</text>\\s*</navLabel>\\s*<content\\s[^>]*src=\"([^\"]+)\"");
    private static final Pattern NAV_TOC = Pattern.compile("(?is)<nav\\s[^>]*epub:type=\"toc\"[^>]*>(.*?)</nav>");
    private static final Pattern NAV_LINK = Pattern.compile("(?is)<a\\s[^>]*href=\"([^\"]+)\"[^>]*>(.*?)</a>");

    public final Book Book;
    public final TOCTree TOCTree = new TOCTree(null, "", 0, true, 0);
    public final ArrayList<TOCTree> arrayListTOCTrees = new ArrayList<TOCTree>();
    public final ArrayList<ZLTextParagraph> Paragraphs = new ArrayList<ZLTextParagraph>();

    public BookModel(Book book) {
        Book = book;
    }

    public static BookModel createModel(Book book, String path) throws IOException {
        final BookModel model = new BookModel(book);
        final ZipFile zip = new ZipFile(path);
        try {
            final String opfPath = attr(read(zip, "META-INF/container.xml"), "full-path");
            final String opf = read(zip, opfPath);
            final String base = opfPath.contains("/") ? opfPath.substring(0, opfPath.lastIndexOf('/') + 1) : "";
            final HashMap<String, String> hrefs = new HashMap<String, String>();
            final HashMap<String, String> names = new HashMap<String, String>();
            final Matcher items = Pattern.compile("<item\\s[^>]*>").matcher(opf);
            while (items.find()) {
                hrefs.put(attr(items.group(), "id"), attr(items.group(), "href"));
                if (items.group().contains("application/x-dtbncx+xml") || attr(items.group(), "properties").contains("nav")) {
                    model.readNames(zip, base + attr(items.group(), "href"), names);
                }
            }
            final Matcher refs = Pattern.compile("<itemref\\s[^>]*>").matcher(opf);
            while (refs.find()) {
                final String href = hrefs.get(attr(refs.group(), "idref"));
                if (href != null) {
                    final String file = base + URLDecoder.decode(href, "UTF-8");
                    model.addChapter(zip, file, names.get(file));
                }
            }
        } finally {
            zip.close();
        }
        return model;
    }

    /** The chapter names of an NCX (its navPoints) or an EPUB 3 nav document (its toc), by the files they point to; a file's first entry names it. */
    private void readNames(ZipFile zip, String navPath, HashMap<String, String> names) throws IOException {
        final String nav = read(zip, URLDecoder.decode(navPath, "UTF-8"));
        final boolean ncx = NCX_POINT.matcher(nav).find();
        final Matcher toc = NAV_TOC.matcher(nav);
        if (!ncx && !toc.find()) {
            return;
        }
        final Matcher m = ncx ? NCX_POINT.matcher(nav) : NAV_LINK.matcher(toc.group(1));
        while (m.find()) {
            final String name = text(m.group(ncx ? 1 : 2));
            try {
                final String file = java.net.URI.create(navPath).resolve(m.group(ncx ? 2 : 1).replaceAll("#.*", "")).getPath();
                if (!name.isEmpty() && !names.containsKey(file)) {
                    names.put(file, name);
                }
            } catch (IllegalArgumentException e) {
                // a link that is no URI names no chapter
            }
        }
    }

    private void addChapter(ZipFile zip, String path, String title) throws IOException {
        final ZipEntry entry = zip.getEntry(path);
        final int start = Paragraphs.size();
        if (entry != null) {
            String html = read(zip, path).replaceAll("(?is)<(script|style)\\b.*?</\\1>", "");
            final Matcher h = HEADING.matcher(html), t = TITLE.matcher(html);
            if (title == null) {
                title = h.find() ? text(h.group(2)) : t.find() ? text(t.group(2)) : null;
            }
            html = html.replaceAll("(?is)<head\\b.*?</head>", "");
            for (String piece : BLOCK.split(html)) {
                final String text = text(piece);
                if (!text.isEmpty()) {
                    Paragraphs.add(new ZLTextParagraph(text));
                }
            }
        }
        if (title == null || title.isEmpty()) {
            title = path.substring(path.lastIndexOf('/') + 1);
        }
        if (entry != null && Paragraphs.size() == start) {
            return;
        }
        final TOCTree tree = new TOCTree(TOCTree, title, arrayListTOCTrees.size() + 1, entry != null, start);
        tree.myEndParagraph = Paragraphs.size() - 1;
        for (int i = start; i < Paragraphs.size(); ++i) {
            final ZLTextParagraph p = Paragraphs.get(i);
            tree.myParagraphs.add(new ZLParagraphContentModel(i, p.Text, p.iterator(), null));
        }
        arrayListTOCTrees.add(tree);
    }

    private static String text(String html) {
        String s = html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&apos;", "'");
        final Matcher m = Pattern.compile("&#(x?)([0-9a-fA-F]+);").matcher(s);
        final StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(new String(Character.toChars(Integer.parseInt(m.group(2), m.group(1).isEmpty() ? 10 : 16)))));
        }
        m.appendTail(sb);
        return sb.toString().replace("&amp;", "&").replaceAll("[\\s\\u00a0\\u3000]+", " ").trim();
    }

    private static String attr(String tag, String name) {
        final Matcher m = Pattern.compile("\\b" + name + "\\s*=\\s*[\"']([^\"']*)[\"']").matcher(tag);
        return m.find() ? m.group(1) : "";
    }

    private static String read(ZipFile zip, String name) throws IOException {
        final ZipEntry entry = zip.getEntry(name);
        if (entry == null) {
            throw new IOException("no " + name + " in the EPUB");
        }
        final InputStream in = zip.getInputStream(entry);
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
