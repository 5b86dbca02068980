package serialization;

import androidx.work.j_2;

import kotlinx.serialization.internal.g1_2;

/**
 * Reads the elements of one structure opened by Decoder.beginStructure. Every element is addressed
 * by its index within the given descriptor.
 */
public interface CompositeDecoder {
    j_2 getSerializersModule();

    /**
     * Call once after the last element of the structure has been read.
     */
    void endStructure(kotlinx.serialization.descriptors.e descriptor);

    boolean decodeBooleanElement(kotlinx.serialization.descriptors.e descriptor, int index);

    byte decodeByteElement(g1_2 descriptor, int index);

    char decodeCharElement(g1_2 descriptor, int index);

    double decodeDoubleElement(g1_2 descriptor, int index);

    /**
     * Returns the index of the next element to read, numbered as in the descriptor.
     */
    int decodeElementIndex(kotlinx.serialization.descriptors.e descriptor);

    float decodeFloatElement(kotlinx.serialization.descriptors.e descriptor, int index);

    Decoder decodeInlineElement(g1_2 descriptor, int index);

    int decodeIntElement(kotlinx.serialization.descriptors.e descriptor, int index);

    long decodeLongElement(kotlinx.serialization.descriptors.e descriptor, int index);

    /**
     * previousValue carries any value already held for this index.
     */
    Object decodeNullableSerializableElement(kotlinx.serialization.descriptors.e descriptor, int index, kotlinx.serialization.c_2 deserializer, Object previousValue);

    <T> T decodeSerializableElement(kotlinx.serialization.descriptors.e descriptor, int index, kotlinx.serialization.b_2<T> deserializer, T previousValue);

    short decodeShortElement(g1_2 descriptor, int index);

    String decodeStringElement(kotlinx.serialization.descriptors.e descriptor, int index);

    void decodeSequentially();
}
