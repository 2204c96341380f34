/*
 * Mutable holder for a hall entry's data. Both constructors set the zone id and the item name. The
 * other fields are filled through setters as the entry's data becomes known. Only itemName is
 * final, so everything else can change after construction.
 */
package com.obreno.wawapak.item;

import com.obreno.wawapak.util.BytesReader;

/** An entry of the hall: a game's menu item or one of its rooms (game zones). */
public class Node {
	/**
	 * Public fields, read and written directly rather than through accessors.
	 */
	public int fortuneBase;
	public int pointBase;
	/** The server's enter-house message, kept for the game table when a game is resumed. */
	public BytesReader resumeData;

	/**
	 * Final, so it is fixed by the constructor and has no setter.
	 */
	private final String itemName;
	/**
	 * Display texts; each stays null until its setter is called.
	 */
	private String title;
	private String roomDesc;
	private String peopleNumber;
	private String liminationText;
	private String matchName;
	/**
	 * Numeric fields; each stays 0 until its setter is called.
	 */
	private int gameID;
	private int gameZoneID;
	private int playType;
	private int zoneWinType;
	private int zoneMulti;
	private int zoneType;
	private int gamePosition;
	private int mode;
	private int superMatch;
	private int order;
	private int limination;
	private int fortuneMax;
	private int mJBase;
	private int matchID;
	private int boutsNumber;
	/**
	 * Flags start false, except resume and hasMoneyBox, which the five-argument constructor sets.
	 */
	private boolean canEnter;
	private boolean resume;
	private boolean hasMoneyBox;
	private boolean hasGift;
	private boolean alone;
	private boolean mask;

	/**
	 * Every other field keeps the Java default: null for strings, 0 for ints, false for booleans.
	 */
	public Node(int gameZoneID, String itemName) {
		this.gameZoneID = gameZoneID;
		this.itemName = itemName;
	}

	/**
	 * Chains to the two-argument constructor first, then sets the three extra values.
	 */
	public Node(int gameZoneID, String itemName, boolean resume, int limination, boolean hasMoneyBox) {
		this(gameZoneID, itemName);
		this.resume = resume;
		this.limination = limination;
		this.hasMoneyBox = hasMoneyBox;
	}

	public String getItemName() {
		return itemName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRoomDesc() {
		return roomDesc;
	}

	public void setRoomDesc(String roomDesc) {
		this.roomDesc = roomDesc;
	}

	/**
	 * Kept as a String, so the text from the setter is returned exactly as given.
	 */
	public String getPeopleNumber() {
		return peopleNumber;
	}

	public void setPeopleNumber(String peopleNumber) {
		this.peopleNumber = peopleNumber;
	}

	public String getLiminationText() {
		return liminationText;
	}

	public void setLiminationText(String liminationText) {
		this.liminationText = liminationText;
	}

	public String getMatchName() {
		return matchName;
	}

	public void setMatchName(String matchName) {
		this.matchName = matchName;
	}

	public int getGameID() {
		return gameID;
	}

	public void setGameID(int gameID) {
		this.gameID = gameID;
	}

	public int getGameZoneID() {
		return gameZoneID;
	}

	/**
	 * Unlike itemName, the zone id can be replaced after construction.
	 */
	public void setGameZoneID(int gameZoneID) {
		this.gameZoneID = gameZoneID;
	}

	public int getPlayType() {
		return playType;
	}

	public void setPlayType(int playType) {
		this.playType = playType;
	}

	public int getZoneWinType() {
		return zoneWinType;
	}

	public void setZoneWinType(int zoneWinType) {
		this.zoneWinType = zoneWinType;
	}

	public int getZoneMulti() {
		return zoneMulti;
	}

	public void setZoneMulti(int zoneMulti) {
		this.zoneMulti = zoneMulti;
	}

	public int getZoneType() {
		return zoneType;
	}

	public void setZoneType(int zoneType) {
		this.zoneType = zoneType;
	}

	public void setGamePosition(int gamePosition) {
		this.gamePosition = gamePosition;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getSuperMatch() {
		return superMatch;
	}

	public void setSuperMatch(int superMatch) {
		this.superMatch = superMatch;
	}

	public int getOrder() {
		return order;
	}

	public int getLimination() {
		return limination;
	}

	public void setLimination(int limination) {
		this.limination = limination;
	}

	public int getFortuneMax() {
		return fortuneMax;
	}

	public void setFortuneMax(int fortuneMax) {
		this.fortuneMax = fortuneMax;
	}

	public void setMJBase(int mJBase) {
		this.mJBase = mJBase;
	}

	public int getMatchID() {
		return matchID;
	}

	public void setMatchID(int matchID) {
		this.matchID = matchID;
	}

	public int getBoutsNumber() {
		return boutsNumber;
	}

	public void setBoutsNumber(int boutsNumber) {
		this.boutsNumber = boutsNumber;
	}

	/**
	 * Named getCanEnter rather than isCanEnter. It returns false until setCanEnter(true) is
	 * called.
	 */
	public boolean getCanEnter() {
		return canEnter;
	}

	public void setCanEnter(boolean canEnter) {
		this.canEnter = canEnter;
	}

	public void setResume(boolean resume) {
		this.resume = resume;
	}

	public void setHasMoneyBox(boolean hasMoneyBox) {
		this.hasMoneyBox = hasMoneyBox;
	}

	public void setHasGift(boolean hasGift) {
		this.hasGift = hasGift;
	}

	public void setAlone(boolean alone) {
		this.alone = alone;
	}

	/**
	 * The setter for mask is named maskEnter; it only stores the flag.
	 */
	public void maskEnter(boolean mask) {
		this.mask = mask;
	}
}
