package tallenix.material.template.dealer.app.views;

/**
 * Named only as the type of DetailsActivity's parallaxedView field, which nothing sets or reads;
 * the details header's parallax is done by DetailsActivity.onScrollChanged itself.
 */
public class ParallaxedView {
}
