package com.alipay.android.app.ui.quickpay.keyboard;

import android.util.SparseArray;

/**
 * Keys of the symbol pages that type more than one character, by their key code.
 */
public class SymbolMap {
    private SparseArray<String> mSymbols = new SparseArray<String>();

    public SymbolMap() {
        // Negative codes keep these keys apart from keys that type their own character.
        mSymbols.put(-101, "...");
        mSymbols.put(-102, ".com");
    }

    /**
     * The text of the key, or null for a key that types its own code.
     */
    public String getSymbol(int code) {
        return mSymbols.get(code);
    }

    public void clear() {
        // After clear, every key types its own code.
        mSymbols.clear();
    }
}
