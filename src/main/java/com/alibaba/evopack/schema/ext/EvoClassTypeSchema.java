/*
 * Describes a class as a list of field schemas. It serializes that list to JSON with fastjson and
 * caches both the JSON and its MD5, so later calls read the stored strings. The constructor fills
 * the MD5 right away, which also fills the JSON cache. It can also create instances of the
 * described class through its no-argument constructor.
 */
package com.alibaba.evopack.schema.ext;

import com.alibaba.evopack.schema.EvoSchema;
import com.alibaba.evopack.schema.IEvoDynamicSchema;
import com.alibaba.evopack.util.EvoMD5Util;
import com.alibaba.evopack.util.EvoStringUtil;
import com.alibaba.fastjson.JSON;

import java.lang.reflect.Constructor;
import java.util.List;

public class EvoClassTypeSchema extends EvoSchema implements IEvoDynamicSchema {
    
    /**
     * Filled lazily by computeSchema; a blank value means it has not been computed yet.
     */
    private String                       jsonSchema;
    
    private final List<EvoFieldSchema>   fieldSchemas;
    
    private final Class<?>               clazz;
    
    /**
     * Set in the constructor and kept so that getMd5 does not hash again.
     */
    private String                       md5;
    
    public EvoClassTypeSchema(Class<?> clazz, List<EvoFieldSchema> fieldSchemas) {
        this.fieldSchemas = fieldSchemas;
        this.clazz = clazz;
        // Runs before md5 and jsonSchema are set, so both caches are filled here from the list as
        // it stands at construction time.
        this.md5 = computeMD5();
    }
    
    @SuppressWarnings("unchecked")
    public <T> T newObject() {
        Object object = null;
        try {
            // Uses the reflective no-argument constructor. If it throws InstantiationException or
            // IllegalAccessException, the exception is dropped and null is returned, so callers
            // must handle a null result.
            object = clazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
        }
        return (T) object;
    }
    
    public boolean isEmpty() {
        return fieldSchemas == null || fieldSchemas.size() == 0;
    }
    
    @Override
    public boolean validateSchema() {
        boolean valid = false;
        if (this.clazz != null) {
            try {
                // getConstructor finds only a public no-argument constructor, so a class with just
                // a private or parameterised one fails validation.
                Constructor<?> ctor = this.clazz.getConstructor();
                if (ctor != null) {
                    valid = true;
                }
            } catch (NoSuchMethodException | SecurityException e) {
            }
        }
        
        return valid;
    }
    
    /**
     * Returns the cached MD5 of the schema JSON, computing it on first use.
     */
    private String computeMD5() {
        // Hashes the result of computeSchema, not obtainSchema, so an empty list is hashed in its
        // serialized form rather than as "{}".
        if (EvoStringUtil.isBlank(this.md5)) {
            this.md5 = EvoMD5Util.getMD5String(computeSchema());
            return this.md5;
        } else {
            return this.md5;
        }
    }
    
    /**
     * Returns the cached schema JSON of the field schemas, serializing them on first use.
     */
    private String computeSchema() {
        if (EvoStringUtil.isNotBlank(this.jsonSchema)) {
            return this.jsonSchema;
        } else {
            this.jsonSchema = JSON.toJSONString(this.fieldSchemas);
            return this.jsonSchema;
        }
    }
    
    @Override
    public String obtainSchema() {
        // A null or empty list yields the literal "{}" without touching the cache; any other list
        // yields the cached serialized array.
        if (this.fieldSchemas == null || this.fieldSchemas.isEmpty()) {
            return "{}";
        }
        return computeSchema();
    }
    
    public List<EvoFieldSchema> getFieldSchemas() {
        return fieldSchemas;
    }
    
    public int getFieldCount() {
        return this.fieldSchemas == null ? 0 : this.fieldSchemas.size();
    }
    
    public Class<?> getClazz() {
        return clazz;
    }
    
    public String getMd5() {
        return computeMD5();
    }
}
