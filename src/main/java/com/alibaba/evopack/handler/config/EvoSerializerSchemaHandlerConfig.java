/*
 * Keeps one shared table, built when the class loads, mapping Java types to serializer schema
 * handlers; with private constructors, getInstance is the only way in, and handlers are looked up
 * by class.
 */
package com.alibaba.evopack.handler.config;

import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.util.IdentityHashMap;

import java.lang.reflect.Type;

/**
 * 默认的序列化配置容器
 */
public class EvoSerializerSchemaHandlerConfig extends
		IdentityHashMap<Type, IEvoSerializerSchemaHandler> {
	private static final EvoSerializerSchemaHandlerConfig instance = new EvoSerializerSchemaHandlerConfig();

	private EvoSerializerSchemaHandlerConfig() {
		this(1024);
	}

	private EvoSerializerSchemaHandlerConfig(int tableSize) {
		super(tableSize);
	}

	public static EvoSerializerSchemaHandlerConfig getInstance() {
		return instance;
	}

	/**
	 * A null class and an unregistered class both give null.
	 */
	public IEvoSerializerSchemaHandler getSerializerSchemaHandler(
			Class<?> clazz) {

		IEvoSerializerSchemaHandler evoSchemaHandler = null;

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
