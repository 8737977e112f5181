/*
 * Reads one XML element named by getNodeName from an XmlResourceParser and builds a
 * LevelScriptItem from it; clear is a separate reset call.
 */
package com.brarotra.framework.levels;

import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public interface NodeParser 
{
	public String getNodeName();
	public LevelScriptItem parse(XmlResourceParser parser)throws XmlPullParserException, IOException;
	public void clear();
}
