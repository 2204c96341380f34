package com.egame.webfee;

/** Part of the stand-in for the China Telecom egame fee SDK: the channel of a paid fee (none is paid here). */
public enum EgameFeeChannel {
}
