package FenlaVia.comm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;

/**
 * The protocol's encoding of a /comm line or an event: the serialized object in Base64, so the
 * text holds no tab, line end or '|'.
 */
public class TransportCodec
{
    public static String encode(Object o)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(o);
            out.close();
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        }
        catch (IOException e)
        {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The object, or null when the text is not an encoded object.
     */
    public static Object decode(String s)
    {
        try
        {
            return new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(s))).readObject();
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
