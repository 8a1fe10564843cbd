/*
 * Turns a feed document into a Feed of Entity items by walking the DOM directly. read(String) and
 * read(URI) open the URL and hand the stream to read(String, InputStream). That method detects the
 * format from the root element, fills the feed header, then builds one Entity per item. The static
 * helpers is, child and text do all element matching by namespace and local name. first picks the
 * first non-null of two candidates, which is how each field gets its fallback chain.
 */
package com.cyvotia.app807195.feed.reader;

import android.text.Html;

import com.cyvotia.app807195.feed.FeedReader;
import com.cyvotia.app807195.feed.components.Entity;
import com.cyvotia.app807195.feed.components.Feed;
import com.cyvotia.app807195.util.DateUtils;
import com.cyvotia.app807195.util.HashUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads RSS 2.0, RSS 1.0 (RDF) and Atom documents with the platform DOM parser. RSS 2.0 elements
 * have no namespace; RSS 1.0 and Atom elements are matched in their own namespaces.
 */
public class CyvoTiaFeedReader extends FeedReader {
	/**
	 * Elements are matched against these exact URI strings, so a module declared under any other
	 * URI yields no values.
	 */
	private static final String CONTENT = "http://purl.org/rss/1.0/modules/content/";
	private static final String DC = "http://purl.org/dc/elements/1.1/";
	private static final String MEDIA = "http://search.yahoo.com/mrss/";
	private static final String GEO = "http://www.w3.org/2003/01/geo/wgs84_pos#";
	private static final String GEORSS = "http://www.georss.org/georss";
	private static final String ATOM = "http://www.w3.org/2005/Atom";
	private static final String RSS1 = "http://purl.org/rss/1.0/";
	private static final String RDF = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";

	@Override
	public Feed read(URI uri) throws ParserConfigurationException, SAXException, IOException {
		// The stream opened here is closed here, whether parsing returns or throws.
		InputStream stream = uri.toURL().openStream();
		try {
			return read(uri.toString(), stream);
		} finally {
			stream.close();
		}
	}

	@Override
	public Feed read(String url) throws ParserConfigurationException, SAXException, IOException, URISyntaxException {
		return read(new URI(url));
	}

	/**
	 * The stream is parsed but not closed; the caller that opened it closes it.
	 */
	@Override
	public Feed read(String url, InputStream stream) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Without namespace awareness, getLocalName and getNamespaceURI give null, so no Atom, RSS
		// 1.0 or module element would ever match.
		factory.setNamespaceAware(true);
		Element root = factory.newDocumentBuilder().parse(stream).getDocumentElement();

		// The namespace of the core elements, and the element holding the items: the channel for
		// RSS 2.0, the document root for RSS 1.0 and Atom.
		boolean atom = ATOM.equals(root.getNamespaceURI());
		// For example, an rss root has no namespace, so ns is null and the channel is its child.
		// An RDF root sets ns to the RSS 1.0 namespace, because its channel and items are RSS 1.0
		// elements.
		String ns = atom ? ATOM : (RDF.equals(root.getNamespaceURI()) ? RSS1 : null);
		Element channel = atom ? root : child(root, ns, "channel");
		// Any non-Atom root without a matching channel child, such as an HTML page, is rejected
		// here.
		if (channel == null) {
			throw new SAXException("Not a feed: <" + root.getTagName() + ">");
		}
		Element itemParent = (ns == null) ? channel : root;

		Feed feed = new Feed();
		feed.setUrl(url);
		feed.setTitle(text(channel, ns, "title"));
		feed.setBaseUrl(atom ? atomLink(channel) : text(channel, ns, "link"));
		// Atom headers take updated; RSS headers try pubDate, then Dublin Core date. When both are
		// missing, date() returns null without calling parseRSSDate.
		feed.setPublicationDate(date(atom ? text(channel, ATOM, "updated") : first(text(channel, ns, "pubDate"), text(channel, DC, "date"))));

		// Only direct children are scanned, so items nested deeper are not read.
		for (Node n = itemParent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!is(n, ns, atom ? "entry" : "item")) {
				continue;
			}
			Element item = (Element) n;
			Entity entry = new Entity();
			String title = text(item, ns, "title");
			String link = atom ? atomLink(item) : text(item, ns, "link");
			String description = text(item, ns, atom ? "summary" : "description");

			// The url is the row id, so with neither guid nor link it is made from the feed url and
			// the title, which stays the same from one download to the next.
			String id = first(text(item, ns, atom ? "id" : "guid"), link);
			// For example, with no guid or link and the title "News", the url becomes the feed
			// url, then "#", then the MD5 of "News".
			entry.setUrl(id != null ? id : url + "#" + HashUtils.getMd5Hash(String.valueOf(title)));
			entry.setLink(link);
			entry.setTitle(title);
			// Content falls back from content:encoded (or Atom content) to the raw description,
			// and finally to an empty string, so it is never null.
			entry.setContent(first(atom ? text(item, ATOM, "content") : text(item, CONTENT, "encoded"), first(description, "")));
			if (description != null) {
				// Html.fromHtml drops the markup, so the summary is plain text while the content
				// keeps its HTML.
				entry.setSummary(Html.fromHtml(description).toString().trim());
			}
			Element category = child(item, ns, "category");
			if (category != null) {
				// Atom keeps the category in its term attribute, RSS in the element text. Only the
				// first category element counts.
				entry.setCategory(atom ? category.getAttribute("term") : category.getTextContent().trim());
			}
			entry.setPubdate(date(atom ? first(text(item, ATOM, "updated"), text(item, ATOM, "published"))
					: first(text(item, ns, "pubDate"), text(item, DC, "date"))));
			Element author = child(item, ns, "author");
			// An Atom author is an element with a name child. RSS tries the author text, then
			// dc:creator.
			entry.setAuthorName(atom ? (author == null ? null : text(author, ATOM, "name"))
					: first(text(item, ns, "author"), text(item, DC, "creator")));
			Element thumbnail = child(item, MEDIA, "thumbnail");
			if (thumbnail != null) {
				entry.setThumbnailUrl(thumbnail.getAttribute("url"));
			}
			// The geo:lat and geo:long values are set first. A georss:point such as "45.5 -122.6"
			// splits on whitespace into exactly two parts and replaces them; any other part count
			// keeps the geo values.
			entry.setGeoPointLat(text(item, GEO, "lat"));
			entry.setGeoPointLong(text(item, GEO, "long"));
			String point = text(item, GEORSS, "point");
			if (point != null) {
				String[] latLong = point.split("\\s+");
				if (latLong.length == 2) {
					entry.setGeoPointLat(latLong[0]);
					entry.setGeoPointLong(latLong[1]);
				}
			}

			// Enclosures and media:content: the first image, audio and video found are kept.
			for (Node m = item.getFirstChild(); m != null; m = m.getNextSibling()) {
				// An enclosure matches only with no namespace; media:content matches only in the
				// Media RSS namespace.
				if (!is(m, null, "enclosure") && !is(m, MEDIA, "content")) {
					continue;
				}
				Element media = (Element) m;
				// getAttribute returns an empty string rather than null for a missing attribute,
				// so the startsWith and equals calls below always have a string.
				String type = media.getAttribute("type");
				String medium = media.getAttribute("medium");
				String mediaUrl = media.getAttribute("url");
				// Each kind is taken only while still empty, so the first matching element wins.
				// Audio and video share one media type field, which keeps the type of whichever
				// was set last.
				if ((type.startsWith("image/") || medium.equals("image")) && entry.getImageUrl() == null) {
					entry.setImageUrl(mediaUrl);
				} else if ((type.startsWith("audio/") || medium.equals("audio")) && entry.getPlayableAudioUrl() == null) {
					entry.setPlayableAudioUrl(mediaUrl);
					entry.setPlayableMediaType(type);
				} else if ((type.startsWith("video/") || medium.equals("video")) && entry.getPlayableVideoUrl() == null) {
					entry.setPlayableVideoUrl(mediaUrl);
					entry.setPlayableMediaType(type);
				}
			}

			feed.addItem(entry);
		}

		return feed;
	}

	/**
	 * True for an element with the given local name in namespace ns (null for no namespace).
	 */
	private static boolean is(Node node, String ns, String name) {
		// A null ns matches only elements without a namespace, so an RSS 2.0 name never matches an
		// Atom or RSS 1.0 element.
		return node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getLocalName())
				&& (ns == null ? node.getNamespaceURI() == null : ns.equals(node.getNamespaceURI()));
	}

	private static Element child(Element parent, String ns, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (is(n, ns, name)) {
				return (Element) n;
			}
		}
		return null;
	}

	/**
	 * Trimmed text of the first matching child, or null when it is missing or blank.
	 */
	private static String text(Element parent, String ns, String name) {
		Element e = child(parent, ns, name);
		String text = (e == null) ? null : e.getTextContent().trim();
		// Whitespace-only text counts as missing, which lets first() fall through to the next
		// candidate.
		return (text == null || text.length() == 0) ? null : text;
	}

	/**
	 * The href of the first Atom link with no rel or rel="alternate".
	 */
	private static String atomLink(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (is(n, ATOM, "link")) {
				String rel = ((Element) n).getAttribute("rel");
				// getAttribute gives "" when rel is absent. Links with rel="self" or
				// rel="enclosure" are passed over.
				if (rel.length() == 0 || rel.equals("alternate")) {
					return ((Element) n).getAttribute("href");
				}
			}
		}
		return null;
	}

	private static String first(String a, String b) {
		return (a != null) ? a : b;
	}

	private static Date date(String text) {
		return (text == null) ? null : DateUtils.parseRSSDate(text);
	}
}
