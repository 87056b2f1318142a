/*
 * Serializes and deserializes a String through a single shared handler instance. On write, null
 * becomes an empty string when WriteNullStringAsEmpty is enabled, and a nil marker otherwise. On
 * read, a nil marker yields null and anything else is read as a string. The schema description is
 * delegated to the string schema singleton.
 */
package com.alibaba.evopack.handler.base;

import com.alibaba.evopack.enums.EvoSerializerFeature;
import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.evopack.schema.base.EvoStringSchema;
import com.alibaba.evopack.unpacker.IEvoUnpacker;

import java.io.IOException;

public class EvoStringSchemaHandler implements IEvoSerializerSchemaHandler,
                                   IEvoDeserializerSchemaHandler<String> {
    private final static EvoStringSchemaHandler instance = new EvoStringSchemaHandler();

    private EvoStringSchemaHandler() {}

    public static EvoStringSchemaHandler getInstance() {
        return instance;
    }

    @Override
    public void write(final IEvoPacker evoPacker, final Object data) throws IOException {
        String value = (String) data;

        if (value == null) {
            // With this feature on, a null comes back as "" after a round trip, so the reader
            // cannot tell it apart from a real empty string.
            if (evoPacker.isEnabled(EvoSerializerFeature.WriteNullStringAsEmpty)) {
                evoPacker.write("");
            } else {
                evoPacker.writeNil();
            }
        } else {
            evoPacker.write(value);
        }
    }

    @Override
    public String read(final IEvoUnpacker evoUnpacker, final Class<?>... type) throws IOException {
        // The nil check runs first so that the nil from a null write maps back to null before
        // readString is attempted.
        return evoUnpacker.trySkipNil() ? null : evoUnpacker.readString();
    }

    @Override
    public String obtainSchema() {
        return EvoStringSchema.getInstance().obtainSchema();
    }
}
