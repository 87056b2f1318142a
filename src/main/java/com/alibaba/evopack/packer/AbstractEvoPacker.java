/*
 * Base packer that turns the typed write overloads of IEvoPacker into calls on abstract primitive
 * hooks, writing nil for any null reference and returning this so calls can be chained. It also
 * holds the serializer feature bits and the value filter list in static fields, so every packer
 * instance reads and changes the same settings. Concrete subclasses supply the encoding for each
 * hook and for the begin, end and nil methods, while close and flush do nothing unless overridden.
 */
package com.alibaba.evopack.packer;

import com.alibaba.evopack.enums.EvoSerializerFeature;
import com.alibaba.evopack.filter.value.EvoDefaultValueFilter;
import com.alibaba.evopack.filter.value.EvoStringValueFilter;
import com.alibaba.evopack.filter.value.IEvoValueFilter;
import com.alibaba.evopack.type.IEvoValue;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class AbstractEvoPacker implements IEvoPacker
{
    /**
     * Bit mask of enabled EvoSerializerFeature values; because it is static, it is shared by all
     * packers loaded with this class.
     */
    private static int schemaHandlerFeatures = 0;

    static
    {
        // SortField starts enabled for every packer.
        schemaHandlerFeatures |= EvoSerializerFeature.SortField.getMask();
    }

    @Override
    public boolean isEnabled(EvoSerializerFeature feature)
    {
        return EvoSerializerFeature.isEnabled(schemaHandlerFeatures, feature);
    }

    @Override
    public void config(EvoSerializerFeature feature, boolean state)
    {
        // Setting ORs the feature's mask in and clearing ANDs with its complement, so other bits
        // stay as they were; for a mask of 0b10 on a current value of 0b11, clearing leaves 0b01.
        // Because the field is static, the change is seen by all packers.
        if (state)
            schemaHandlerFeatures |= feature.getMask();
        else
            schemaHandlerFeatures &= ~feature.getMask();
    }

    /*
     * Value Filter Feature
     */
    private static List<IEvoValueFilter> valueFilters = null;

    static
    {
        // Filters are added in a fixed order, with the default value filter first and the string
        // filter second.
        valueFilters = new ArrayList<IEvoValueFilter>();

        valueFilters.add(EvoDefaultValueFilter.getInstance());

        valueFilters.add(EvoStringValueFilter.getInstance());
    }

    @Override
    public List<IEvoValueFilter> getPackerValueFilterConfig()
    {
        // Returns the shared static list itself, so any change a caller makes to it applies to
        // every packer.
        return valueFilters;
    }

    /**
     * No resources are held at this level, so close and flush are empty.
     */
    @Override
    public void close() throws IOException
    {
    }

    @Override
    public void flush() throws IOException
    {
    }

    /*
     * write value
     */
    @Override
    public IEvoPacker write(boolean v) throws IOException
    {
        // Primitive overloads cannot receive null and go straight to their hook.
        writeBoolean(v);
        return this;
    }

    @Override
    public IEvoPacker write(byte v) throws IOException
    {
        writeByte(v);
        return this;
    }

    @Override
    public IEvoPacker write(short v) throws IOException
    {
        writeShort(v);
        return this;
    }

    @Override
    public IEvoPacker write(int v) throws IOException
    {
        writeInt(v);
        return this;
    }

    @Override
    public IEvoPacker write(long v) throws IOException
    {
        writeLong(v);
        return this;
    }

    @Override
    public IEvoPacker write(float v) throws IOException
    {
        writeFloat(v);
        return this;
    }

    @Override
    public IEvoPacker write(double v) throws IOException
    {
        writeDouble(v);
        return this;
    }

    @Override
    public IEvoPacker write(Boolean v) throws IOException
    {
        // Boxed overloads write nil for null and otherwise unbox into the matching primitive hook.
        if (v == null)
            this.writeNil();
        else
            this.writeBoolean(v);
        return this;
    }

    @Override
    public IEvoPacker write(Byte v) throws IOException
    {
        if (v == null)
            this.writeNil();
        else
            this.writeByte(v);
        return this;
    }

    @Override
    public IEvoPacker write(Short v) throws IOException
    {
        if (v == null)
            this.writeNil();
        else
            this.writeShort(v);
        return this;
    }

    @Override
    public IEvoPacker write(Integer v) throws IOException
    {
        if (v == null)
            this.writeNil();
        else
            this.writeInt(v);
        return this;
    }

    @Override
    public IEvoPacker write(Long v) throws IOException
    {
        if (v == null)
            this.writeNil();
        else
            this.writeLong(v);
        return this;
    }

    @Override
    public IEvoPacker write(Float v) throws IOException
    {
        if (v == null)
            this.writeNil();
        else
            this.writeFloat(v);
        return this;
    }

    @Override
    public IEvoPacker write(Double v) throws IOException
    {
        if (v == null)
            this.writeNil();
        else
            this.writeDouble(v);
        return this;
    }

    @Override
    public IEvoPacker write(BigInteger v) throws IOException
    {
        if (v == null)
            this.writeNil();
        else
            this.writeBigInteger(v);
        return this;
    }

    @Override
    public IEvoPacker write(Date v) throws IOException
    {
        if (v == null)
            this.writeNil();
        else
            this.writeDate(v);
        return this;
    }

    @Override
    public IEvoPacker write(byte[] v) throws IOException
    {
        if (v == null)
            this.writeNil();
        else
            this.writeByteArray(v);
        return this;
    }

    @Override
    public IEvoPacker write(byte[] v, int off, int len) throws IOException
    {
        // off and len are passed to the hook unchanged; no range check is made here.
        if (v == null)
            this.writeNil();
        else
            this.writeByteArray(v, off, len);
        return this;
    }

    @Override
    public IEvoPacker write(ByteBuffer v) throws IOException
    {
        if (v == null)
            this.writeNil();
        else
            this.writeByteBuffer(v);
        return this;
    }

    @Override
    public IEvoPacker write(String v) throws IOException
    {
        if (v == null)
            this.writeNil();
        else
            this.writeString(v);
        return this;
    }

    @Override
    public IEvoPacker writeClassEnd() throws IOException
    {
        // The no-argument end methods each forward true to the boolean overloads declared on
        // IEvoPacker.
        writeClassEnd(true);
        return this;
    }

    @Override
    public IEvoPacker writeArrayEnd() throws IOException
    {
        writeArrayEnd(true);
        return this;
    }

    @Override
    public IEvoPacker writeMapEnd() throws IOException
    {
        writeMapEnd(true);
        return this;
    }

    @Override
    public IEvoPacker write(IEvoValue v) throws IOException
    {
        // An IEvoValue writes itself by calling back into this packer through writeTo.
        if (v == null)
            this.writeNil();
        else
            v.writeTo(this);
        return this;
    }

    /**
     * The overloads above call these hooks only with non-null values; each subclass defines the
     * actual encoding.
     */
    protected abstract void writeBoolean(final boolean v) throws IOException;

    protected abstract void writeByte(final byte v) throws IOException;

    protected abstract void writeShort(final short v) throws IOException;

    protected abstract void writeInt(final int v) throws IOException;

    protected abstract void writeLong(final long v) throws IOException;

    protected abstract void writeFloat(final float v) throws IOException;

    protected abstract void writeDouble(final double v) throws IOException;

    protected abstract void writeBigInteger(final BigInteger bi) throws IOException;

    protected abstract void writeDate(Date date) throws IOException;

    protected abstract void writeByteArray(byte[] b, int off, int len) throws IOException;

    protected void writeByteArray(byte[] b) throws IOException
    {
        // Writes the whole array as offset 0 and length b.length; b must not be null, which
        // write(byte[]) checks before calling.
        writeByteArray(b, 0, b.length);
    }

    protected abstract void writeByteBuffer(ByteBuffer bb) throws IOException;

    protected abstract void writeString(final String s) throws IOException;
}
