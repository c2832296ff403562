package com.peldetra.fonts_letrasparawhatsapp;

/**
 * Whether the stored subscription has run out; set by RemoveAdsActivity.refreshPurchaseState.
 */
public class PurchaseState {
    public static boolean purchaseExpired;
}
