/*
 * Inserts spaces into editable text at fixed character positions, as when grouping a phone number,
 * and removes spaces anywhere else. The constructor parses the positions once; format rebuilds the
 * text and moves the cursor to keep it beside the same typed character.
 */
package com.ali.user.mobile.ui.widget;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;

import java.util.ArrayList;

/**
 * Description : 手机分段输入
 */
public class AUSplitTextFormatter implements AUFormatter {

    private ArrayList<Integer> separateIntList = new ArrayList<Integer>();

    private InputFilter[] filters;

    /**
     * Each comma-separated piece must be a plain integer or Integer.parseInt throws
     * NumberFormatException; a null or empty string leaves the list empty, making format do
     * nothing.
     */
    public AUSplitTextFormatter(String separateList){
        if(separateList != null && separateList.length() > 0){
            String[] list = separateList.split(",");
            for(String curIndex : list){
                int index = Integer.parseInt(curIndex);
                separateIntList.add(index);
            }
        }
    }

    @Override
    public void format(Editable s) {
        if(separateIntList.size() == 0)
            return;

        int selectionIndex = Selection.getSelectionStart(s);
        String text = s.toString();
        ArrayList<Character> chars = new ArrayList<Character>();
        for(int i = 0 ; i < text.length() ; i++) {
            chars.add(text.charAt(i));
        }
        // Later positions count inserted spaces: with positions 3,8, text 13812345678 becomes 138
        // 1234 5678, and an end cursor moves from 11 to 13.
        for(int i = 0 ; i<chars.size() ; i++) {
            if (separateIntList.contains(i)) {
                if(chars.get(i) != ' '){
                    chars.add(i, ' ');
                    if(i < selectionIndex)
                        selectionIndex++;
                }
            } else{
                while((chars.size() > i) && chars.get(i) == ' '){
                    chars.remove(i);
                    if(i < selectionIndex)
                        selectionIndex--;
                }
            }
        }
        StringBuilder builder = new StringBuilder(chars.size());
        for(int i = 0 ; i < chars.size() ; i++) {
            builder.append(chars.get(i));
        }
        String afterFormatted = builder.toString();
        if(!afterFormatted.equals(text)) {
            if(filters != null){
                s.setFilters(filters);
            }
            s.replace(0, s.toString().length(), afterFormatted, 0, afterFormatted.length());
        }
        // Pulls the cursor back so it never rests right after a separator space.
        while(selectionIndex > s.length() || (selectionIndex > 0 && afterFormatted.charAt(selectionIndex-1) == ' ')){
            selectionIndex--;
        }
        Selection.setSelection(s, selectionIndex);
    }
}
