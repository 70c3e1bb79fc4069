// Stand-in for NeoForge: posted when a screen is set up; Init.Post lets mods add widgets to it.
package net.neoforged.neoforge.client.event;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;

/**
 * Unlike NeoForge, whose Init.addListener takes any GuiEventListener, Init here accepts only an
 * AbstractWidget and passes it to the supplied callback.
 */
public abstract class ScreenEvent extends Event {
	private final Screen screen;

	protected ScreenEvent(Screen screen) {
		this.screen = screen;
	}

	public Screen getScreen() {
		return screen;
	}

	public abstract static class Init extends ScreenEvent {
		private final Consumer<AbstractWidget> add;

		protected Init(Screen screen, Consumer<AbstractWidget> add) {
			super(screen);
			this.add = add;
		}

		public void addListener(AbstractWidget listener) {
			add.accept(listener);
		}

		public static class Post extends Init {
			public Post(Screen screen, Consumer<AbstractWidget> add) {
				super(screen, add);
			}
		}
	}
}
