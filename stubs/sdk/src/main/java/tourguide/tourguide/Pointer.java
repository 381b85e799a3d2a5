// Stand-in for TourGuide: the pointer a guide would animate over its target (not drawn here).
package tourguide.tourguide;

public class Pointer {
}
