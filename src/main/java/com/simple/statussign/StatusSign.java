package com.simple.statussign;

import com.simple.listener.CommandsListener;
import com.simple.listener.SignsListener;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's main class, named in plugin.yml: writes the default config.yml and registers both
 * listeners.
 */
public class StatusSign extends JavaPlugin {

	/**
	 * Registering a listener twice would run its handlers twice for each event.
	 */
	@Override
	public void onEnable() {
		// Also makes the data folder, which the players folder is created in.
		saveDefaultConfig();
		getServer().getPluginManager().registerEvents(new SignsListener(this), this);
		getServer().getPluginManager().registerEvents(new CommandsListener(this), this);
	}
}
