/*
 * Keeps one shared table, built when the class loads, that maps Java types to deserializer schema
 * handlers; the constructors are private, so callers reach it through getInstance and look a
 * handler up by class.
 */
package com.alibaba.evopack.handler.config;

import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.util.IdentityHashMap;

import java.lang.reflect.Type;

/**
 * 默认的反序列化配置容器
 */
public class EvoDeserializerSchemaHandlerConfig extends
		IdentityHashMap<Type, IEvoDeserializerSchemaHandler<?>> {
	private static final EvoDeserializerSchemaHandlerConfig instance = new EvoDeserializerSchemaHandlerConfig();

	private EvoDeserializerSchemaHandlerConfig() {
		this(1024);
	}

	private EvoDeserializerSchemaHandlerConfig(int tableSize) {
		super(tableSize);
	}

	public static EvoDeserializerSchemaHandlerConfig getInstance() {
		return instance;
	}

	/**
	 * Returns null for a null class as well as for a class with no registered handler, so callers
	 * cannot tell the two apart.
	 */
	public IEvoDeserializerSchemaHandler<?> getDeserializerSchemaHandler(
			Class<?> clazz) {

		IEvoDeserializerSchemaHandler<?> evoSchemaHandler = null;

		if (clazz == null) {
			return null;
		}

		evoSchemaHandler = get(clazz);

		if (evoSchemaHandler == null) {
			return null;
		}

		return evoSchemaHandler;
	}
}
