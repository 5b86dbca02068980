package serialization;

import kotlinx.serialization.g_2;
import kotlinx.serialization.internal.g1_2;

/**
 * Writes the elements of one structure, each addressed by its index within the descriptor.
 */
public interface CompositeEncoder {
    void encodeBooleanElement(kotlinx.serialization.descriptors.e descriptor, int index, boolean value);

    void encodeByteElement(g1_2 descriptor, int index, byte value);

    void encodeCharElement(g1_2 descriptor, int index, char value);

    void encodeDoubleElement(g1_2 descriptor, int index, double value);

    void encodeFloatElement(kotlinx.serialization.descriptors.e descriptor, int index, float value);

    Encoder encodeInlineElement(g1_2 descriptor, int index);

    /**
     * Unlike most element writers here, index and value come before the descriptor. Check argument
     * order at call sites.
     */
    void encodeIntElement(int index, int value, kotlinx.serialization.descriptors.e descriptor);

    void encodeLongElement(kotlinx.serialization.descriptors.e descriptor, int index, long value);

    void encodeNullableSerializableElement(kotlinx.serialization.descriptors.e descriptor, int index, kotlinx.serialization.c_2 serializer, Object value);

    <T> void encodeSerializableElement(kotlinx.serialization.descriptors.e descriptor, int index, g_2<? super T> serializer, T value);

    void encodeShortElement(g1_2 descriptor, int index, short value);

    /**
     * Same argument order as encodeIntElement: index, value, then descriptor.
     */
    void encodeStringElement(int index, String value, kotlinx.serialization.descriptors.e descriptor);

    void endStructure(kotlinx.serialization.descriptors.e descriptor);

    /**
     * Decides whether elements still holding their default value are written at all.
     */
    boolean shouldEncodeElementDefault(kotlinx.serialization.descriptors.e descriptor);
}
