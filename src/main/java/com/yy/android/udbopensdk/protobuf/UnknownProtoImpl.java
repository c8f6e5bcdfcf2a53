/*
 * Fallback IProto whose URI is always the ProtoType.Unknown constant.
 */
package com.yy.android.udbopensdk.protobuf;

final class UnknownProtoImpl implements IProto {
    UnknownProtoImpl() {
    }

    @Override
    public Object getUri() {
        return ProtoType.Unknown;
    }
}
