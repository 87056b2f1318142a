/*
 * Holds a mapping from integer positions to names for a schema whose layout is known only at
 * runtime, and always reports "{}" as its schema JSON.
 */
package com.alibaba.evopack.schema.ext;

import com.alibaba.evopack.schema.EvoSchema;
import com.alibaba.evopack.schema.IEvoDynamicSchema;
import com.alibaba.evopack.util.EvoStringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EvoDynamicMapSchema extends EvoSchema implements IEvoDynamicSchema {
    
    private Map<Integer, String> indexNameMap = new HashMap<Integer, String>();
    
    public void addIndexKeyEntry(int idx, String key) {
        // A repeated index replaces the earlier name.
        indexNameMap.put(idx, key);
    }
    
    public String getNameByIndex(int idx) {
        return indexNameMap.get(idx);
    }
    
    public String computeMD5() {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public boolean validateSchema() {
        Iterator<Map.Entry<Integer, String>> itr = indexNameMap.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<Integer, String> entry = itr.next();
            // A null or blank name anywhere fails validation; an empty map passes because the loop
            // never runs.
            if (EvoStringUtil.isBlank(entry.getValue())) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public String obtainSchema() {
        return "{}";
    }
}
