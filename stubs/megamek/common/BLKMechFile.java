/*
 * Stand-in for the game engine (see README): reads a unit file of blocks, each a "<tag>" line, its
 * value and a "</tag>" line. The stand-in reads name, model, tonnage and bv.
 */
package megamek.common;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class BLKMechFile
{
    private final Map<String, String> blocks = new HashMap<>();

    public BLKMechFile(String path) throws IOException
    {
        String tag = null;
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8))
        {
            line = line.trim();
            if (line.startsWith("</"))
                tag = null;
            else if (line.startsWith("<") && line.endsWith(">"))
                tag = line.substring(1, line.length() - 1).toLowerCase();
            else if (tag != null)
                blocks.put(tag, line);
        }
    }

    public Entity getEntity()
    {
        return new Entity(blocks.get("name"), blocks.get("model"), Float.parseFloat(blocks.get("tonnage")),
                Integer.parseInt(blocks.get("bv")));
    }
}
