// Stand-in for the Bukkit API's FileConfiguration: a YAML file read through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	private final Object root;

	public FileConfiguration(final File file) {
		try (final Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			root = new Yaml().load(reader);
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** A dotted path walks the nested maps; null where nothing stands. */
	public String getString(final String path) {
		Object node = root;
		for (final String key : path.split("\\.")) {
			if (!(node instanceof Map)) {
				return null;
			}
			node = ((Map<?, ?>) node).get(key);
		}
		// Bukkit would fall back to the jar's defaults; this gives null.
		if (node == null) {
			return null;
		}
		return node.toString();
	}
}
