package com.evleren.operatorpanel.connectioncoreplugin.draganddrop;

import java.nio.charset.StandardCharsets;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Part of the connection core stand-in: a transfer that hands a dragged model object over inside
 * this program. The native data is only the type's name; the object itself is kept here.
 */
public abstract class ModelTransfer extends ByteArrayTransfer {
	private final String typeName;
	private final int typeId;
	private Object object = null;

	protected ModelTransfer(String typeName) {
		this.typeName = typeName;
		this.typeId = registerType(typeName);
	}

	protected String[] getTypeNames() {
		return new String[] { typeName };
	}

	protected int[] getTypeIds() {
		return new int[] { typeId };
	}

	protected void javaToNative(Object object, TransferData transferData) {
		this.object = object;
		super.javaToNative(typeName.getBytes(StandardCharsets.UTF_8), transferData);
	}

	protected Object nativeToJava(TransferData transferData) {
		return (isSupportedType(transferData) ? object : null);
	}
}
