// Stand-in for TourGuide: the overlay a guide would dim the screen with (not drawn here).
package tourguide.tourguide;

public class Overlay {
}
