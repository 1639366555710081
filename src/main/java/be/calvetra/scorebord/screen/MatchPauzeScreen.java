/*
 * Shows a pause screen: a grey title bar above an image area that cycles through the slides of a
 * presentation file named in the settings. A single background thread loads the file with Apache
 * POI and renders each slide to a BufferedImage. For each slide it starts a fade-out, swap and
 * fade-in animation on the JavaFX thread, then sleeps five seconds. Pressing any key interrupts
 * that thread with shutdownNow and returns to the running-match screen chosen by the match
 * discipline.
 */
package be.calvetra.scorebord.screen;

import be.calvetra.scorebord.component.Key;
import be.calvetra.scorebord.domain.Settings;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.beans.property.DoubleProperty;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.util.Duration;

import org.apache.log4j.Logger;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFSlide;

public class MatchPauzeScreen extends AbstractScreen {

	private static final Logger LOGGER = Logger.getLogger(MatchPauzeScreen.class);
	
	/**
	 * Each screen instance gets its own worker, and the slideshow loop is its only task. The loop
	 * ends only when the thread is interrupted or when an error is thrown.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	@Override
	public Node buildContent() {
		VBox vbox = new VBox();
		vbox.setMinSize(1920, 1080);
		vbox.setMaxSize(1920, 1080);

		vbox.getChildren().add(buildTitle());
		vbox.getChildren().add(buildImage());
		getScreensController().showKeys(new Key("", "Druk op een toets naar keuze..."));

		return vbox;
	}

	private Node buildImage() {
		// pauze.jpg stays visible until the first slide has been rendered, and it remains if the
		// slideshow fails.
		final ImageView iv = new ImageView(new Image(this.getClass().getResourceAsStream("/pauze.jpg")));
		iv.setFitWidth(1920);
		iv.setFitHeight(850);

		executor.submit(new Callable<Boolean>(){
			@Override
			public Boolean call() throws Exception {
				Settings s = StateUtil.getSettings();
				LOGGER.debug("Start slideshow vanuit " + s.getReclame());

				try(FileInputStream slideStream = new FileInputStream(s.getReclame())) {
					try (XMLSlideShow ppt = new XMLSlideShow(slideStream)) {
						List<XSLFSlide> slides = ppt.getSlides();
						DoubleProperty opacity = iv.opacityProperty();

						int theIndex = 0;
						while (true) {
							// If the presentation has no slides, get(0) throws. That error is
							// logged and rethrown below, so the static image simply stays.
							XSLFSlide theSlide = slides.get(theIndex);
							// The canvas takes the presentation's page size, cast from double to
							// int.
							final BufferedImage bImage = new BufferedImage((int)ppt.getPageSize().getWidth(), (int)ppt.getPageSize().getHeight(), BufferedImage.TYPE_INT_RGB);
							Graphics2D g2d = bImage.createGraphics();
							theSlide.draw(g2d);
							// Fades opacity from 1 to 0 over 500 ms. At 500 ms the handler swaps
							// in the new image and fades back to 0..1 over another 500 ms, so each
							// change takes 1 s of the 5 s slot.
							Timeline fade = new Timeline(
									new KeyFrame(Duration.ZERO, new KeyValue[]{new KeyValue(opacity, 1.0)}),
									new KeyFrame(new Duration(500), new EventHandler<ActionEvent>(){
										public void handle(ActionEvent t) {
											iv.setImage(SwingFXUtils.toFXImage(bImage, null));
											Timeline fadeIn = new Timeline(
													new KeyFrame(Duration.ZERO, new KeyValue[]{new KeyValue(opacity, 0.0)}),
													new KeyFrame(new Duration(500), new KeyValue[]{new KeyValue(opacity, 1.0)})
													);
											fadeIn.play();
										}
									}, new KeyValue[]{new KeyValue(opacity, 0.0)})
									);
							// The animation runs on the UI thread, which the live image belongs to.
							Platform.runLater(fade::play);
							// An interrupt from shutdownNow makes this sleep throw
							// InterruptedException, which is how the infinite loop stops.
							Thread.sleep(5000);
							theIndex++;
							// Wraps around to the first slide: with 3 slides the order is 0, 1, 2,
							// 0, 1 and so on.
							if (theIndex == slides.size()){
								theIndex=0;
							}
						}
					}
				}
				catch (InterruptedException ie){
					throw ie;
				}
				catch (Throwable t){
					LOGGER.error("Probleem met de slideshow",t);
					throw t;
				}
			}
		});
		return iv;
	}

	private Node buildTitle() {
		StackPane root = new StackPane();

		final Rectangle r = new Rectangle();
		r.setWidth(1920);
		r.setHeight(99);
		r.setFill(Color.rgb(192, 192, 192));
		root.getChildren().add(r);

		VBox vbox = new VBox();
		vbox.setPadding(new Insets(0));
		vbox.setSpacing(0);
		vbox.setMinSize(1920, 99);
		vbox.setMaxSize(1920, 99);
		vbox.setAlignment(Pos.CENTER);

		Label l = new Label(Txt.get("P A U Z E"));
		l.setId("title");
		l.setFont(Font.font("Arial", FontWeight.BOLD, 90));
		l.setTextFill(Color.BLUE);
		vbox.getChildren().add(l);
		root.getChildren().add(vbox);

		return root;
	}

	@Override
	public EventHandler<KeyEvent> createHandler() {
		return new EventHandler<KeyEvent>() {
			public void handle(KeyEvent keyEvent) {
				// Stops the slideshow first; otherwise the thread would keep rendering slides and
				// scheduling fades after the screen is gone.
				executor.shutdownNow();
				getScreensController().toNextScreen(MatchActionSelectionScreen.getMatchRunningScreen(getMatch().getDiscipline()));
				keyEvent.consume();
			}
		};
	}
}
