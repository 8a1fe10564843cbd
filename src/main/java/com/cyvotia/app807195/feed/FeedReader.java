/*
 * Abstract contract for reading a feed into a Feed object from a URI, from a url string, or from
 * an open stream together with its url, with parser, XML and I/O failures thrown as checked
 * exceptions.
 */
package com.cyvotia.app807195.feed;

import com.cyvotia.app807195.feed.components.Feed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class FeedReader {
	public abstract Feed read(URI uri) throws ParserConfigurationException, SAXException, IOException;
	public abstract Feed read(String url) throws ParserConfigurationException, SAXException, IOException, URISyntaxException;
	public abstract Feed read(String url, InputStream stream) throws ParserConfigurationException, SAXException, IOException;
}
