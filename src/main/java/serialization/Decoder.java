package serialization;

import androidx.work.j_2;

import kotlinx.serialization.descriptors.e;

/**
 * Reads single values. Composite values go through beginStructure, which returns a
 * CompositeDecoder for their elements.
 */
public interface Decoder {
    CompositeDecoder beginStructure(e descriptor);

    boolean decodeBoolean();

    byte decodeByte();

    char decodeChar();

    double decodeDouble();

    int decodeEnum(e descriptor);

    float decodeFloat();

    Decoder decodeInline(e descriptor);

    int decodeInt();

    long decodeLong();

    void decodeNull();

    short decodeShort();

    String decodeString();

    j_2 getSerializersModule();

    boolean decodeNotNullMark();

    <T> T decodeSerializableValue(kotlinx.serialization.b_2<T> deserializer);
}
