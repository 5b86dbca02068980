/*
 * Reads single values of each primitive type, enums, strings and nulls, and opens structures
 * through beginStructure, whose CompositeDecoder reads their elements. decodeInline returns
 * another Decoder for an inline value, and decodeSerializableValue reads a value through a given
 * deserialization strategy.
 */
package serialization;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.modules.SerializersModule;

public interface Decoder {
    CompositeDecoder beginStructure(SerialDescriptor descriptor);

    boolean decodeBoolean();

    byte decodeByte();

    char decodeChar();

    double decodeDouble();

    int decodeEnum(SerialDescriptor descriptor);

    float decodeFloat();

    Decoder decodeInline(SerialDescriptor descriptor);

    int decodeInt();

    long decodeLong();

    void decodeNull();

    short decodeShort();

    String decodeString();

    SerializersModule getSerializersModule();

    boolean decodeNotNullMark();

    <T> T decodeSerializableValue(DeserializationStrategy<T> deserializer);
}
