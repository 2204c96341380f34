package com.galvavio.imageFactory;

/** The pictures ImageFactory.getPicture draws. */
public class PP {
	/** The red round badge behind the count of unread notices. */
	public static final int NEWS_ICON = 0;
	/** A thin light line between rows. */
	public static final int SPLIT_LINE = 1;
}
