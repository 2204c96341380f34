package com.obreno.wawapak.hall;

/** The shop page of the hall's menu. The hall hands it nothing to show. */
public class ShopActivity extends RankActivity {
}
