/*
 * Bukkit plugin that lets senders with plus.chat switch global chat off and on, fill every online
 * player's chat with blank lines, and show a help list. In onEnable, missing default texts are
 * written into plugins/ChatPlusPlus/messages.yml, and the whole file is then loaded into the
 * static messageData map. The subcommand words are texts from that map too, so renaming onCMD in
 * the file renames the subcommand. The chat flag set by onCommand is read by onChat on the async
 * chat thread. The map must be filled before the listener is registered and before commands
 * arrive.
 */
package com.welderio.vchat;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	/**
	 * Keyed by the top-level keys of messages.yml and filled once in onEnable; any key absent from
	 * the file returns null from get.
	 */
	public static HashMap<String, String> messageData = new HashMap<String, String>();
	/**
	 * Volatile because onCommand writes it on the server thread while onChat reads it from the
	 * thread that fires AsyncPlayerChatEvent. It is not saved, so every enable starts with chat
	 * open.
	 */
	volatile boolean chat;
	
	public void onEnable() {
		System.out.println("[Chat++] Wczytuje plugin Chat++...");
		
    	this.chat = true;
    	
    	// The path is relative to the server's working directory, not built from the plugin's data
    	// folder.
    	File language = new File("plugins/ChatPlusPlus/", "messages.yml");
    	FileConfiguration Lang = YamlConfiguration.loadConfiguration(language);
    	try
		{
    	    // Saving the freshly loaded (possibly empty) configuration creates the directory and
    	    // file when absent; an IOException here skips every setMessage call below.
    	    Lang.save(language);
    	    // Each default is written only if its key is missing, so texts an admin edited survive
    	    // restarts; if chatOff already exists, the chatOff line leaves it as it is.
    	    setMessage("tagServer", "&7[&6Chat++&7]:");
    	    setMessage("noPermission", "&cYou don't have permissions");
    	    setMessage("helpHeader", "&eHelp [/chat]:");
    	    setMessage("chatOff", "&cChat is off!");
    	    setMessage("clearMessage", "&6Chat was cleared by &7%admin%");
    	    setMessage("offMessage", "&6Chat has been disabled by &7%admin%");
    	    setMessage("onMessage", "&6Chat has been enabled by &7%admin%");
    	    setMessage("usageCMD", "&6Usage: &7%command%");
    	    // These four values are the subcommand words matched with equalsIgnoreCase, so "On"
    	    // also matches "on" or "ON".
    	    setMessage("onCMD", "On");
    	    setMessage("offCMD", "OFF");
    	    setMessage("clearCMD", "CLEAR");
    	    setMessage("muteCMD", "MUTE");
    	    setMessage("onDesc", "&6Turning chat");
    	    setMessage("offDesc", "&6Disabling chat");
    	    setMessage("clearDesc", "&6Clean the entire chat");
    	    setMessage("muteDesc", "&6Silence Player");
		}
		catch (IOException e)
		{
    	    e.printStackTrace();
    	}
    	
        // The file is reloaded because the setMessage calls saved new keys that the Lang object
        // loaded above does not hold.
        FileConfiguration config = YamlConfiguration.loadConfiguration(language);
        // getKeys(false) yields only top-level keys, so only flat key/text pairs reach the map.
        for (String message : config.getConfigurationSection("").getKeys(false))
        {
            messageData.put(message, config.getString(message));
        }
        
        // Writes the bundled config.yml into the data folder only when no file is there yet, so
        // the allow flags exist on first run.
        saveDefaultConfig();
        // Registered last so onChat never runs before messageData holds its texts.
        Bukkit.getServer().getPluginManager().registerEvents(this, this);
	}
	
	public void onDisable() {
		System.out.println("[Chat++] Wylaczam plugin Chat++...");
		
		saveDefaultConfig();
	}
	
    /**
     * Loads, checks and saves the file once per call, so the sixteen defaults in onEnable cost up
     * to sixteen reads and writes.
     */
    private void setMessage(String name, String message)
    {
        File f = new File("plugins/ChatPlusPlus/", "messages.yml");
        FileConfiguration config = YamlConfiguration.loadConfiguration(f);
        if (!config.isSet(name)) {
            config.set(name, message);
            try
            {
                config.save(f);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * config.yml is read again on every call, so changing an allow flag takes effect without a
     * restart; getBoolean gives false for a missing flag, which disables that subcommand.
     * Returning true on every path stops Bukkit from printing the command's usage text.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label,String[] args) {
    	File config = new File("plugins/ChatPlusPlus", "config.yml");
    	FileConfiguration cconfig = YamlConfiguration.loadConfiguration(config);

    	if (cmd.getName().equalsIgnoreCase("chat")) {
    		if (sender.hasPermission("plus.chat")) {
	    		if (args.length == 1) {
	    			// When allowClear is false the clear word falls through the later checks and
	    			// ends at the help list.
	    			if (args[0].equalsIgnoreCase(messageData.get("clearCMD")) && cconfig.getBoolean("allowClear")) {
	    			    for (Player p : Bukkit.getOnlinePlayers())
	    			    {
	    			        // 150 blank lines per player push earlier messages out of the visible
	    			        // chat window before the broadcast.
	    			        for (int i = 0; i < 150; i++) {
	    			        	p.sendMessage(" ");
	    			        }
	    			    }
	    			    // %admin% is replaced after colour translation, so an & in the sender's
	    			    // name is left as a literal character.
	    			    Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', messageData.get("tagServer")) + " " + ChatColor.translateAlternateColorCodes('&', messageData.get("clearMessage")).replace("%admin%", sender.getName()));
	    				return true;
	    			} else if (args[0].equalsIgnoreCase(messageData.get("onCMD")) && cconfig.getBoolean("allowOn")) {
	    				// Turning chat on while it is already on shows the help list instead of an
	    				// error.
	    				if (!chat) {
	        				chat = true;
	        				Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', messageData.get("tagServer")) + " " + ChatColor.translateAlternateColorCodes('&', messageData.get("onMessage")).replace("%admin%", sender.getName()));
	    				} else {
	    					sender.sendMessage(ChatColor.GOLD + "-----------------------------------");
	    		            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', messageData.get("tagServer")) + " " + ChatColor.translateAlternateColorCodes('&', messageData.get("helpHeader")));
	    		            sender.sendMessage(ChatColor.GOLD + messageData.get("onCMD") + " " + ChatColor.GRAY + "- "	+ ChatColor.translateAlternateColorCodes('&', messageData.get("onDesc")));
	    		            sender.sendMessage(ChatColor.GOLD + messageData.get("offCMD") + " " + ChatColor.GRAY + "- "	+ ChatColor.translateAlternateColorCodes('&', messageData.get("offDesc")));
	    		            sender.sendMessage(ChatColor.GOLD + messageData.get("clearCMD") + " " + ChatColor.GRAY + "- " + ChatColor.translateAlternateColorCodes('&', messageData.get("clearDesc")));
	    		            sender.sendMessage(ChatColor.GOLD + messageData.get("muteCMD") + " " + ChatColor.GRAY + "- "	+ ChatColor.translateAlternateColorCodes('&', messageData.get("muteDesc")));
	    		            sender.sendMessage(ChatColor.GOLD + "-----------------------------------");
	    				}
	    			} else if (args[0].equalsIgnoreCase(messageData.get("offCMD")) && cconfig.getBoolean("allowOff")) {
	    				// Same pattern as on: a second off while chat is already off only shows
	    				// help.
	    				if (chat) {
	        				chat = false;
	        				Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', messageData.get("tagServer")) + " " + ChatColor.translateAlternateColorCodes('&', messageData.get("offMessage")).replace("%admin%", sender.getName()));
	    				} else {
	    					sender.sendMessage(ChatColor.GOLD + "-----------------------------------");
	    		            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', messageData.get("tagServer")) + " " + ChatColor.translateAlternateColorCodes('&', messageData.get("helpHeader")));
	    		            sender.sendMessage(ChatColor.GOLD + messageData.get("onCMD") + " " + ChatColor.GRAY + "- "	+ ChatColor.translateAlternateColorCodes('&', messageData.get("onDesc")));
	    		            sender.sendMessage(ChatColor.GOLD + messageData.get("offCMD") + " " + ChatColor.GRAY + "- "	+ ChatColor.translateAlternateColorCodes('&', messageData.get("offDesc")));
	    		            sender.sendMessage(ChatColor.GOLD + messageData.get("clearCMD") + " " + ChatColor.GRAY + "- " + ChatColor.translateAlternateColorCodes('&', messageData.get("clearDesc")));
	    		            sender.sendMessage(ChatColor.GOLD + messageData.get("muteCMD") + " " + ChatColor.GRAY + "- "	+ ChatColor.translateAlternateColorCodes('&', messageData.get("muteDesc")));
	    		            sender.sendMessage(ChatColor.GOLD + "-----------------------------------");
	    				}
	    			} else if (args[0].equalsIgnoreCase(messageData.get("muteCMD")) && cconfig.getBoolean("allowMute")) {
	    				// muting does nothing yet
	    			} else if (args[0].equalsIgnoreCase("author") || args[0].equalsIgnoreCase("autor")) {
	    				// This branch has no allow flag and its words are fixed rather than read
	    				// from messages.yml.
	    				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', messageData.get("tagServer")) + ChatColor.GREEN + " Version: " + ChatColor.DARK_GREEN + "1.01" + ChatColor.GREEN + ", author: " + ChatColor.DARK_GREEN + "PluginDev");
	    			} else {
	    		        // Any unrecognised word, or a recognised one whose allow flag is false,
	    		        // ends here.
	    		        sender.sendMessage(ChatColor.GOLD + "-----------------------------------");
	    		        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', messageData.get("tagServer")) + " " + ChatColor.translateAlternateColorCodes('&', messageData.get("helpHeader")));
	    		        sender.sendMessage(ChatColor.GOLD + messageData.get("onCMD") + " " + ChatColor.GRAY + "- "	+ ChatColor.translateAlternateColorCodes('&', messageData.get("onDesc")));
	    		        sender.sendMessage(ChatColor.GOLD + messageData.get("offCMD") + " " + ChatColor.GRAY + "- "	+ ChatColor.translateAlternateColorCodes('&', messageData.get("offDesc")));
	    		        sender.sendMessage(ChatColor.GOLD + messageData.get("clearCMD") + " " + ChatColor.GRAY + "- " + ChatColor.translateAlternateColorCodes('&', messageData.get("clearDesc")));
	    		        sender.sendMessage(ChatColor.GOLD + messageData.get("muteCMD") + " " + ChatColor.GRAY + "- "	+ ChatColor.translateAlternateColorCodes('&', messageData.get("muteDesc")));
	    		        sender.sendMessage(ChatColor.GOLD + "-----------------------------------");
	    			}
	    		} else {
	    	        // Reached with zero arguments or with two or more.
	    	        sender.sendMessage(ChatColor.GOLD + "-----------------------------------");
	    	        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', messageData.get("tagServer")) + " " + ChatColor.translateAlternateColorCodes('&', messageData.get("helpHeader")));
	    	        sender.sendMessage(ChatColor.GOLD + messageData.get("onCMD") + " " + ChatColor.GRAY + "- "	+ ChatColor.translateAlternateColorCodes('&', messageData.get("onDesc")));
	    	        sender.sendMessage(ChatColor.GOLD + messageData.get("offCMD") + " " + ChatColor.GRAY + "- "	+ ChatColor.translateAlternateColorCodes('&', messageData.get("offDesc")));
	    	        sender.sendMessage(ChatColor.GOLD + messageData.get("clearCMD") + " " + ChatColor.GRAY + "- " + ChatColor.translateAlternateColorCodes('&', messageData.get("clearDesc")));
	    	        sender.sendMessage(ChatColor.GOLD + messageData.get("muteCMD") + " " + ChatColor.GRAY + "- "	+ ChatColor.translateAlternateColorCodes('&', messageData.get("muteDesc")));
	    	        sender.sendMessage(ChatColor.GOLD + "-----------------------------------");
	    		}
    		} else {
                // Senders without plus.chat get only this line, whatever arguments they gave.
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', messageData.get("tagServer")) + " " + ChatColor.translateAlternateColorCodes('&', messageData.get("noPermission")));
    		}
    	}
    	// Also reached for other command names, which get no reply at all.
    	return true;
    }
    
    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
    	Player p = e.getPlayer();
		// While chat is off, players with plus.write can still talk. Everyone else has the event
		// cancelled, so their message is not delivered, and only they see the chatOff notice.
		if (!this.chat && !p.hasPermission("plus.write")) {
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', messageData.get("tagServer")) + " " + ChatColor.translateAlternateColorCodes('&', messageData.get("chatOff")));
			e.setCancelled(true);
		}
    }
}
