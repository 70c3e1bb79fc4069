// Stand-in for the game: the client. It runs the game loop (20 ticks a second, frames between them paced by the
// framerate limit), holds the screen, the world and the player, and posts the events NeoForge posts.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.logging.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.LockSupport;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.main.PlayerInput;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

public class Minecraft {
	private static final Logger LOGGER = LogUtils.getLogger();
	private static final long TICK_NANOS = 50_000_000L;
	private static final long SECOND_NANOS = 1_000_000_000L;
	/** Ticks the loading overlay stays after start. */
	private static final int LOADING_TICKS = 10;
	/** The display's refresh rate, which caps frames while vsync is on. */
	private static final int REFRESH_RATE = 60;
	private static final int ACTION_BAR_TICKS = 60;

	private static Minecraft instance;

	public final File gameDirectory;
	public final Options options;
	public final Font font = new Font();
	public final KeyboardHandler keyboardHandler = new KeyboardHandler();
	public final CommandDispatcher<CommandSourceStack> commandDispatcher = new CommandDispatcher<>();
	public Screen screen;
	public LocalPlayer player;
	public ClientLevel level;

	private final Window window = new Window(854, 480, false);
	private final LevelStorageSource levelSource;
	private final Queue<String> input = new ConcurrentLinkedQueue<>();
	private final List<String> chat = new ArrayList<>();
	private String actionBar = "";
	private int actionBarTicks;
	private List<String> lastFrameText = List.of();
	private Overlay overlay = new Overlay();
	private IntegratedServer singleplayerServer;
	private volatile boolean running = true;
	private boolean windowActive = true;
	private int ticks;
	private long nextTickNanos;
	private long lastFrameNanos;
	private long fpsWindowStart;
	private int frames;
	private int fps;
	private float cameraYaw;
	private float cameraPitch;

	public Minecraft(File gameDirectory) {
		instance = this;
		this.gameDirectory = gameDirectory;
		this.options = new Options(gameDirectory.toPath());
		this.levelSource = new LevelStorageSource(gameDirectory.toPath().resolve("saves"));
	}

	public static Minecraft getInstance() {
		return instance;
	}

	/** With no world, closing a screen shows the title screen. */
	public void setScreen(Screen screen) {
		if (screen == null && level == null) {
			screen = new TitleScreen();
		}
		this.screen = screen;
		if (screen != null) {
			int scale = options.guiScale().get() > 0 ? options.guiScale().get()
				: Math.max(1, Math.min(window.getWidth() / 320, window.getHeight() / 240));
			screen.init(this, window.getWidth() / scale, window.getHeight() / scale);
			LOGGER.info("Screen: {}", screen.getTitle().getString());
		}
	}

	public int getFps() {
		return fps;
	}

	public Window getWindow() {
		return window;
	}

	public boolean isWindowActive() {
		return windowActive;
	}

	public void setWindowActive(boolean active) {
		windowActive = active;
	}

	public Overlay getOverlay() {
		return overlay;
	}

	public IntegratedServer getSingleplayerServer() {
		return singleplayerServer;
	}

	public LevelStorageSource getLevelSource() {
		return levelSource;
	}

	public WorldOpenFlows createWorldOpenFlows() {
		return new WorldOpenFlows(this, levelSource);
	}

	public List<String> getChat() {
		return List.copyOf(chat);
	}

	public String getActionBar() {
		return actionBarTicks > 0 ? actionBar : "";
	}

	public List<String> getLastFrameText() {
		return lastFrameText;
	}

	public float getCameraYaw() {
		return cameraYaw;
	}

	public float getCameraPitch() {
		return cameraPitch;
	}

	public void addMessage(Component message, boolean actionBar) {
		if (actionBar) {
			this.actionBar = message.getString();
			actionBarTicks = ACTION_BAR_TICKS;
		} else {
			chat.add(message.getString());
			LOGGER.info("[CHAT] {}", message.getString());
		}
	}

	/** Puts the player into the world of a started integrated server. */
	public void joinWorld(IntegratedServer server, ServerPlayer serverPlayer) {
		singleplayerServer = server;
		level = new ClientLevel(server.overworld());
		player = new LocalPlayer(this, level);
		player.setUUID(serverPlayer.getUUID());
		player.moveTo(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(), serverPlayer.getYRot(),
			serverPlayer.getXRot());
		boolean spectator = server.getWorldData().getGameType() == GameType.SPECTATOR;
		player.getAbilities().mayfly = spectator || server.getWorldData().getGameType() == GameType.CREATIVE;
		player.getAbilities().flying = spectator;
		LOGGER.info("Joined world '{}'", server.getWorldData().getLevelName());
		setScreen(null);
	}

	/** Leaves the world: the integrated server stops and the given screen shows. */
	public void disconnect(Screen nextScreen) {
		if (singleplayerServer != null) {
			LOGGER.info("Stopping the server of '{}'", singleplayerServer.getWorldData().getLevelName());
			singleplayerServer.halt();
			singleplayerServer = null;
		}
		level = null;
		player = null;
		actionBarTicks = 0;
		setScreen(nextScreen);
	}

	public void stop() {
		running = false;
	}

	public boolean isRunning() {
		return running;
	}

	/** A line of the player's typing, handled on the next tick. */
	public void queueInput(String line) {
		input.add(line);
	}

	public void run() {
		while (running) {
			runOnce();
		}
		if (singleplayerServer != null) {
			singleplayerServer.halt();
		}
		LOGGER.info("Stopping!");
	}

	/** One pass of the game loop: a tick when one is due, then a frame, paced by the framerate limit. */
	public void runOnce() {
		long now = System.nanoTime();
		if (nextTickNanos == 0) {
			nextTickNanos = now;
			fpsWindowStart = now;
		}
		if (now >= nextTickNanos) {
			tick();
			// A stall of over a second is not caught up with.
			nextTickNanos = Math.max(nextTickNanos + TICK_NANOS, now - SECOND_NANOS);
		}
		float partialTick = Mth.clamp(1.0F - (nextTickNanos - now) / (float) TICK_NANOS, 0.0F, 1.0F);
		renderFrame(partialTick);

		int limit = options.framerateLimit().get();
		if (options.enableVsync().get()) {
			// Vsync here caps frames at a fixed 60 a second, while the game's vsync follows the
			// display's actual refresh rate.
			limit = Math.min(limit, REFRESH_RATE);
		}
		long frameEnd = lastFrameNanos + SECOND_NANOS / Math.max(1, limit);
		while (System.nanoTime() < frameEnd) {
			LockSupport.parkNanos(frameEnd - System.nanoTime());
		}
		lastFrameNanos = System.nanoTime();
	}

	private void tick() {
		ticks++;
		String line;
		while ((line = input.poll()) != null) {
			PlayerInput.handle(this, line);
		}
		// The overlay goes after a fixed ten ticks, whereas the game's loading overlay stays until
		// resources finish loading.
		if (overlay != null && ticks >= LOADING_TICKS) {
			overlay = null;
		}
		if (singleplayerServer != null && (screen == null || !screen.isPauseScreen())) {
			// The integrated server ticks here on the client's thread between client ticks; in the
			// game it runs on its own server thread.
			singleplayerServer.tickServer();
		}
		if (level != null && player != null) {
			player.tick();
			level.tick(player, options.renderDistance().get());
		}
		if (actionBarTicks > 0) {
			actionBarTicks--;
		}
		// Only ClientTickEvent.Post is posted; NeoForge also posts ClientTickEvent.Pre at the
		// start of each client tick.
		NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
	}

	private void renderFrame(float partialTick) {
		GuiGraphics graphics = new GuiGraphics();
		if (level != null && player != null) {
			ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(
				partialTick, Mth.rotLerp(partialTick, player.yRotO, player.getYRot()),
				Mth.lerp(partialTick, player.xRotO, player.getXRot())));
			cameraYaw = angles.getYaw();
			cameraPitch = angles.getPitch();
			if (actionBarTicks > 0) {
				graphics.drawString(font, actionBar, 0, 0, 0xFFFFFFFF);
			}
			// NeoForge also posts RenderGuiEvent.Pre before the GUI draws; this stub posts only
			// the Post event.
			NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
		}
		if (screen != null) {
			screen.render(graphics, 0, 0, partialTick);
		}
		if (overlay != null) {
			overlay.render(graphics);
		}
		lastFrameText = graphics.getDrawnText();

		frames++;
		long now = System.nanoTime();
		if (now - fpsWindowStart >= SECOND_NANOS) {
			fps = frames;
			frames = 0;
			fpsWindowStart = now;
		}
	}
}
