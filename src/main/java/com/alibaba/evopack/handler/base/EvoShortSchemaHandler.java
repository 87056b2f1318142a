/*
 * Writes and reads a boxed Short through the packer and unpacker, with one shared instance serving
 * both directions. On write, a null value becomes either a zero or a nil marker, depending on a
 * packer feature. On read, a nil marker turns back into null; anything else is read as a short.
 * The schema text comes from the short schema singleton.
 */
package com.alibaba.evopack.handler.base;

import com.alibaba.evopack.enums.EvoSerializerFeature;
import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.evopack.schema.base.EvoShortSchema;
import com.alibaba.evopack.unpacker.IEvoUnpacker;

import java.io.IOException;

public class EvoShortSchemaHandler implements IEvoSerializerSchemaHandler, IEvoDeserializerSchemaHandler<Short> {

    private final static EvoShortSchemaHandler instance = new EvoShortSchemaHandler();

    private EvoShortSchemaHandler() {}

    public static EvoShortSchemaHandler getInstance() {
        return instance;
    }

    @Override
    public void write(final IEvoPacker evoPacker, final Object data) throws IOException {
        Short value = (Short) data;

        if (value == null) {
            // With WriteNullShortAsZero enabled, a null is written as 0, so a round trip returns 0
            // instead of null and the null cannot be recovered.
            if (evoPacker.isEnabled(EvoSerializerFeature.WriteNullShortAsZero)) {
                evoPacker.write(0);
            } else {
                evoPacker.writeNil();
            }
        } else {
            evoPacker.write(value);
        }
    }

    @Override
    public Short read(final IEvoUnpacker evoUnpacker, final Class<?>... type) throws IOException {
        // trySkipNil is checked before readShort, so a nil written for a null yields null instead
        // of being read as a short.
        return evoUnpacker.trySkipNil() ? null : evoUnpacker.readShort();
    }

    @Override
    public String obtainSchema() {
        return EvoShortSchema.getInstance().obtainSchema();
    }
}
