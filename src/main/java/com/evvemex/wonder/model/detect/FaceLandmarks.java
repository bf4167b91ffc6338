/*
 * Turns one JSON object of named face landmark points into 106 public LandmarkPoint fields, one
 * per snake_case key, grouped as face contour, eyebrows, nose, eyes and mouth. The constructor
 * probes each key with optJSONObject and builds a point only when that key holds a JSON object. An
 * absent key, or one holding something other than an object, leaves its field null, so callers
 * must null-check every point they read. No field depends on any other, nothing reads across
 * fields, and the order in which keys are parsed has no effect on the result.
 */
package com.evvemex.wonder.model.detect;

import org.json.JSONObject;

public class FaceLandmarks {
    /**
     * Sixteen numbered points down the left side of the face contour, filled from contour_left1
     * through contour_left16; the number in each field name matches the number in its key.
     */
    public LandmarkPoint contourLeft1;
    public LandmarkPoint contourLeft2;
    public LandmarkPoint contourLeft3;
    public LandmarkPoint contourLeft4;
    public LandmarkPoint contourLeft5;
    public LandmarkPoint contourLeft6;
    public LandmarkPoint contourLeft7;
    public LandmarkPoint contourLeft8;
    public LandmarkPoint contourLeft9;
    public LandmarkPoint contourLeft10;
    public LandmarkPoint contourLeft11;
    public LandmarkPoint contourLeft12;
    public LandmarkPoint contourLeft13;
    public LandmarkPoint contourLeft14;
    public LandmarkPoint contourLeft15;
    public LandmarkPoint contourLeft16;

    /**
     * The single point between the two contour runs, read from contour_chin; together with the 16
     * left and 16 right points it makes 33 contour points.
     */
    public LandmarkPoint contourChin;

    /**
     * Sixteen right contour points from contour_right1 to contour_right16, matching the left run
     * in count and numbering, so index n on one side pairs with index n on the other.
     */
    public LandmarkPoint contourRight1;
    public LandmarkPoint contourRight2;
    public LandmarkPoint contourRight3;
    public LandmarkPoint contourRight4;
    public LandmarkPoint contourRight5;
    public LandmarkPoint contourRight6;
    public LandmarkPoint contourRight7;
    public LandmarkPoint contourRight8;
    public LandmarkPoint contourRight9;
    public LandmarkPoint contourRight10;
    public LandmarkPoint contourRight11;
    public LandmarkPoint contourRight12;
    public LandmarkPoint contourRight13;
    public LandmarkPoint contourRight14;
    public LandmarkPoint contourRight15;
    public LandmarkPoint contourRight16;

    /**
     * Nine left eyebrow points: the upper edge runs left corner, quarter, middle, quarter and
     * upper right corner, and the lower edge has a left quarter, a middle, a right quarter and its
     * own lower right corner.
     */
    public LandmarkPoint leftEyebrowLeftCorner;
    public LandmarkPoint leftEyebrowUpperLeftQuarter;
    public LandmarkPoint leftEyebrowUpperMiddle;
    public LandmarkPoint leftEyebrowUpperRightQuarter;
    public LandmarkPoint leftEyebrowUpperRightCorner;
    public LandmarkPoint leftEyebrowLowerLeftQuarter;
    public LandmarkPoint leftEyebrowLowerMiddle;
    public LandmarkPoint leftEyebrowLowerRightQuarter;
    public LandmarkPoint leftEyebrowLowerRightCorner;

    /**
     * Nine right eyebrow points whose names do not mirror the left set. The right end is a single
     * right corner with no upper or lower in its name, and the lower edge starts with its own left
     * corner. Code that pairs the two brows must therefore match points by name, not by their
     * position in this list.
     */
    public LandmarkPoint rightEyebrowUpperLeftCorner;
    public LandmarkPoint rightEyebrowUpperLeftQuarter;
    public LandmarkPoint rightEyebrowUpperMiddle;
    public LandmarkPoint rightEyebrowUpperRightQuarter;
    public LandmarkPoint rightEyebrowRightCorner;
    public LandmarkPoint rightEyebrowLowerLeftCorner;
    public LandmarkPoint rightEyebrowLowerLeftQuarter;
    public LandmarkPoint rightEyebrowLowerMiddle;
    public LandmarkPoint rightEyebrowLowerRightQuarter;

    /**
     * Three nose bridge points numbered 1 to 3, followed by the tip as a separate point.
     */
    public LandmarkPoint noseBridge1;
    public LandmarkPoint noseBridge2;
    public LandmarkPoint noseBridge3;
    public LandmarkPoint noseTip;

    /**
     * Eleven nose outline points: five on the left, one in the middle and five on the right, read
     * from nose_left_contour1 to 5, nose_middle_contour and nose_right_contour1 to 5.
     */
    public LandmarkPoint noseLeftContour1;
    public LandmarkPoint noseLeftContour2;
    public LandmarkPoint noseLeftContour3;
    public LandmarkPoint noseLeftContour4;
    public LandmarkPoint noseLeftContour5;
    public LandmarkPoint noseMiddleContour;
    public LandmarkPoint noseRightContour1;
    public LandmarkPoint noseRightContour2;
    public LandmarkPoint noseRightContour3;
    public LandmarkPoint noseRightContour4;
    public LandmarkPoint noseRightContour5;

    /**
     * Ten left eye points. The eight outline fields are declared in order around the eye, from the
     * left corner over the top to the right corner and back along the bottom. Pupil and center are
     * two further, separate points.
     */
    public LandmarkPoint leftEyeLeftCorner;
    public LandmarkPoint leftEyeUpperLeftQuarter;
    public LandmarkPoint leftEyeTop;
    public LandmarkPoint leftEyeUpperRightQuarter;
    public LandmarkPoint leftEyeRightCorner;
    public LandmarkPoint leftEyeLowerRightQuarter;
    public LandmarkPoint leftEyeBottom;
    public LandmarkPoint leftEyeLowerLeftQuarter;
    public LandmarkPoint leftEyePupil;
    public LandmarkPoint leftEyeCenter;

    /**
     * Ten right eye points with the same names and the same order as the left eye, so the two sets
     * can be paired field for field.
     */
    public LandmarkPoint rightEyeLeftCorner;
    public LandmarkPoint rightEyeUpperLeftQuarter;
    public LandmarkPoint rightEyeTop;
    public LandmarkPoint rightEyeUpperRightQuarter;
    public LandmarkPoint rightEyeRightCorner;
    public LandmarkPoint rightEyeLowerRightQuarter;
    public LandmarkPoint rightEyeBottom;
    public LandmarkPoint rightEyeLowerLeftQuarter;
    public LandmarkPoint rightEyePupil;
    public LandmarkPoint rightEyeCenter;

    /**
     * Twenty mouth points. The upper lip has four contour points on each side, but the lower lip
     * has only three per side, so code pairing upper and lower contour points by number can only
     * go up to 3. Corners, lip tops and lip bottoms are single points.
     */
    public LandmarkPoint mouthLeftCorner;
    public LandmarkPoint mouthUpperLipLeftContour1;
    public LandmarkPoint mouthUpperLipLeftContour2;
    public LandmarkPoint mouthUpperLipLeftContour3;
    public LandmarkPoint mouthUpperLipLeftContour4;
    public LandmarkPoint mouthRightCorner;
    public LandmarkPoint mouthUpperLipRightContour1;
    public LandmarkPoint mouthUpperLipRightContour2;
    public LandmarkPoint mouthUpperLipRightContour3;
    public LandmarkPoint mouthUpperLipRightContour4;
    public LandmarkPoint mouthUpperLipTop;
    public LandmarkPoint mouthUpperLipBottom;
    public LandmarkPoint mouthLowerLipRightContour1;
    public LandmarkPoint mouthLowerLipRightContour2;
    public LandmarkPoint mouthLowerLipRightContour3;
    public LandmarkPoint mouthLowerLipLeftContour1;
    public LandmarkPoint mouthLowerLipLeftContour2;
    public LandmarkPoint mouthLowerLipLeftContour3;
    public LandmarkPoint mouthLowerLipTop;
    public LandmarkPoint mouthLowerLipBottom;

    /**
     * Requires a non-null json, since a null argument throws NullPointerException at the first
     * optJSONObject call. An empty object is accepted and leaves all 106 fields null without any
     * error.
     */
    public FaceLandmarks(JSONObject json) {
        // One scratch reference is reused for every key. Each step assigns it before testing it,
        // so no value from an earlier key can reach a later field.
        JSONObject node;
        // optJSONObject returns null both when the key is absent and when its value is not an
        // object, such as a number or an array, so either case leaves contourLeft1 null instead of
        // throwing. Example: {"contour_left1":{"x":12,"y":40}} gives a point with x 12 and y 40.
        node = json.optJSONObject("contour_left1");
        if (node != null) contourLeft1 = new LandmarkPoint(node);

        // A key that holds an object lacking x or y still produces a point, with the missing
        // coordinate set to 0 by LandmarkPoint, so a zero coordinate can mean either a real 0 or a
        // missing value.
        node = json.optJSONObject("contour_left2");
        if (node != null) contourLeft2 = new LandmarkPoint(node);

        node = json.optJSONObject("contour_left3");
        if (node != null) contourLeft3 = new LandmarkPoint(node);

        node = json.optJSONObject("contour_left4");
        if (node != null) contourLeft4 = new LandmarkPoint(node);

        node = json.optJSONObject("contour_left5");
        if (node != null) contourLeft5 = new LandmarkPoint(node);

        node = json.optJSONObject("contour_left6");
        if (node != null) contourLeft6 = new LandmarkPoint(node);

        node = json.optJSONObject("contour_left7");
        if (node != null) contourLeft7 = new LandmarkPoint(node);

        node = json.optJSONObject("contour_left8");
        if (node != null) contourLeft8 = new LandmarkPoint(node);

        node = json.optJSONObject("contour_left9");
        if (node != null) contourLeft9 = new LandmarkPoint(node);

        node = json.optJSONObject("contour_left10");
        if (node != null) contourLeft10 = new LandmarkPoint(node);

        node = json.optJSONObject("contour_left11");
        if (node != null) contourLeft11 = new LandmarkPoint(node);

        node = json.optJSONObject("contour_left12");
        if (node != null) contourLeft12 = new LandmarkPoint(node);

        node = json.optJSONObject("contour_left13");
        if (node != null) contourLeft13 = new LandmarkPoint(node);

        node = json.optJSONObject("contour_left14");
        if (node != null) contourLeft14 = new LandmarkPoint(node);

        node = json.optJSONObject("contour_left15");
        if (node != null) contourLeft15 = new LandmarkPoint(node);

        node = json.optJSONObject("contour_left16");
        if (node != null) contourLeft16 = new LandmarkPoint(node);

        // The chin is read between the left and right runs to follow the field layout; moving this
        // step elsewhere would not change any result.
        node = json.optJSONObject("contour_chin");
        if (node != null) contourChin = new LandmarkPoint(node);

        // Right contour keys use the same numbering as the left. If one number is missing, for
        // example no contour_right7, only that field stays null and the rest still fill.
        node = json.optJSONObject("contour_right1");
        if (node != null) contourRight1 = new LandmarkPoint(node);

        node = json.optJSONObject("contour_right2");
        if (node != null) contourRight2 = new LandmarkPoint(node);

        node = json.optJSONObject("contour_right3");
        if (node != null) contourRight3 = new LandmarkPoint(node);

        node = json.optJSONObject("contour_right4");
        if (node != null) contourRight4 = new LandmarkPoint(node);

        node = json.optJSONObject("contour_right5");
        if (node != null) contourRight5 = new LandmarkPoint(node);

        node = json.optJSONObject("contour_right6");
        if (node != null) contourRight6 = new LandmarkPoint(node);

        node = json.optJSONObject("contour_right7");
        if (node != null) contourRight7 = new LandmarkPoint(node);

        node = json.optJSONObject("contour_right8");
        if (node != null) contourRight8 = new LandmarkPoint(node);

        node = json.optJSONObject("contour_right9");
        if (node != null) contourRight9 = new LandmarkPoint(node);

        node = json.optJSONObject("contour_right10");
        if (node != null) contourRight10 = new LandmarkPoint(node);

        node = json.optJSONObject("contour_right11");
        if (node != null) contourRight11 = new LandmarkPoint(node);

        node = json.optJSONObject("contour_right12");
        if (node != null) contourRight12 = new LandmarkPoint(node);

        node = json.optJSONObject("contour_right13");
        if (node != null) contourRight13 = new LandmarkPoint(node);

        node = json.optJSONObject("contour_right14");
        if (node != null) contourRight14 = new LandmarkPoint(node);

        node = json.optJSONObject("contour_right15");
        if (node != null) contourRight15 = new LandmarkPoint(node);

        node = json.optJSONObject("contour_right16");
        if (node != null) contourRight16 = new LandmarkPoint(node);

        // Left eyebrow keys are read in the order the fields are declared, and each one maps to
        // the camelCase field made of the same words.
        node = json.optJSONObject("left_eyebrow_left_corner");
        if (node != null) leftEyebrowLeftCorner = new LandmarkPoint(node);

        node = json.optJSONObject("left_eyebrow_upper_left_quarter");
        if (node != null) leftEyebrowUpperLeftQuarter = new LandmarkPoint(node);

        node = json.optJSONObject("left_eyebrow_upper_middle");
        if (node != null) leftEyebrowUpperMiddle = new LandmarkPoint(node);

        node = json.optJSONObject("left_eyebrow_upper_right_quarter");
        if (node != null) leftEyebrowUpperRightQuarter = new LandmarkPoint(node);

        // This key is left_eyebrow_upper_right_corner. The right brow has no key in this pattern
        // and reads right_eyebrow_right_corner further down instead.
        node = json.optJSONObject("left_eyebrow_upper_right_corner");
        if (node != null) leftEyebrowUpperRightCorner = new LandmarkPoint(node);

        node = json.optJSONObject("left_eyebrow_lower_left_quarter");
        if (node != null) leftEyebrowLowerLeftQuarter = new LandmarkPoint(node);

        node = json.optJSONObject("left_eyebrow_lower_middle");
        if (node != null) leftEyebrowLowerMiddle = new LandmarkPoint(node);

        node = json.optJSONObject("left_eyebrow_lower_right_quarter");
        if (node != null) leftEyebrowLowerRightQuarter = new LandmarkPoint(node);

        node = json.optJSONObject("left_eyebrow_lower_right_corner");
        if (node != null) leftEyebrowLowerRightCorner = new LandmarkPoint(node);

        // Right eyebrow keys begin with an upper left corner, where the left brow begins with a
        // plain left corner.
        node = json.optJSONObject("right_eyebrow_upper_left_corner");
        if (node != null) rightEyebrowUpperLeftCorner = new LandmarkPoint(node);

        node = json.optJSONObject("right_eyebrow_upper_left_quarter");
        if (node != null) rightEyebrowUpperLeftQuarter = new LandmarkPoint(node);

        node = json.optJSONObject("right_eyebrow_upper_middle");
        if (node != null) rightEyebrowUpperMiddle = new LandmarkPoint(node);

        node = json.optJSONObject("right_eyebrow_upper_right_quarter");
        if (node != null) rightEyebrowUpperRightQuarter = new LandmarkPoint(node);

        // Read from right_eyebrow_right_corner, with no upper or lower in the key. If this string
        // is changed to mirror the left brow, rightEyebrowRightCorner stays null unless the
        // incoming JSON uses the new name.
        node = json.optJSONObject("right_eyebrow_right_corner");
        if (node != null) rightEyebrowRightCorner = new LandmarkPoint(node);

        // The lower edge of the right brow starts with its own left corner key, and this brow has
        // no lower right corner key.
        node = json.optJSONObject("right_eyebrow_lower_left_corner");
        if (node != null) rightEyebrowLowerLeftCorner = new LandmarkPoint(node);

        node = json.optJSONObject("right_eyebrow_lower_left_quarter");
        if (node != null) rightEyebrowLowerLeftQuarter = new LandmarkPoint(node);

        node = json.optJSONObject("right_eyebrow_lower_middle");
        if (node != null) rightEyebrowLowerMiddle = new LandmarkPoint(node);

        node = json.optJSONObject("right_eyebrow_lower_right_quarter");
        if (node != null) rightEyebrowLowerRightQuarter = new LandmarkPoint(node);

        // Bridge points and the tip come from separate keys, so a JSON object holding only
        // nose_tip yields a tip point and three null bridge points.
        node = json.optJSONObject("nose_bridge1");
        if (node != null) noseBridge1 = new LandmarkPoint(node);

        node = json.optJSONObject("nose_bridge2");
        if (node != null) noseBridge2 = new LandmarkPoint(node);

        node = json.optJSONObject("nose_bridge3");
        if (node != null) noseBridge3 = new LandmarkPoint(node);

        node = json.optJSONObject("nose_tip");
        if (node != null) noseTip = new LandmarkPoint(node);

        // The left nose outline numbers run 1 to 5, the same as on the right side, so left n and
        // right n can be paired.
        node = json.optJSONObject("nose_left_contour1");
        if (node != null) noseLeftContour1 = new LandmarkPoint(node);

        node = json.optJSONObject("nose_left_contour2");
        if (node != null) noseLeftContour2 = new LandmarkPoint(node);

        node = json.optJSONObject("nose_left_contour3");
        if (node != null) noseLeftContour3 = new LandmarkPoint(node);

        node = json.optJSONObject("nose_left_contour4");
        if (node != null) noseLeftContour4 = new LandmarkPoint(node);

        node = json.optJSONObject("nose_left_contour5");
        if (node != null) noseLeftContour5 = new LandmarkPoint(node);

        // The middle outline point sits between the two five-point runs, both in the key order and
        // in the field order.
        node = json.optJSONObject("nose_middle_contour");
        if (node != null) noseMiddleContour = new LandmarkPoint(node);

        node = json.optJSONObject("nose_right_contour1");
        if (node != null) noseRightContour1 = new LandmarkPoint(node);

        node = json.optJSONObject("nose_right_contour2");
        if (node != null) noseRightContour2 = new LandmarkPoint(node);

        node = json.optJSONObject("nose_right_contour3");
        if (node != null) noseRightContour3 = new LandmarkPoint(node);

        node = json.optJSONObject("nose_right_contour4");
        if (node != null) noseRightContour4 = new LandmarkPoint(node);

        node = json.optJSONObject("nose_right_contour5");
        if (node != null) noseRightContour5 = new LandmarkPoint(node);

        // Left eye outline keys are read in the same order around the eye as the fields are
        // declared.
        node = json.optJSONObject("left_eye_left_corner");
        if (node != null) leftEyeLeftCorner = new LandmarkPoint(node);

        node = json.optJSONObject("left_eye_upper_left_quarter");
        if (node != null) leftEyeUpperLeftQuarter = new LandmarkPoint(node);

        node = json.optJSONObject("left_eye_top");
        if (node != null) leftEyeTop = new LandmarkPoint(node);

        node = json.optJSONObject("left_eye_upper_right_quarter");
        if (node != null) leftEyeUpperRightQuarter = new LandmarkPoint(node);

        node = json.optJSONObject("left_eye_right_corner");
        if (node != null) leftEyeRightCorner = new LandmarkPoint(node);

        node = json.optJSONObject("left_eye_lower_right_quarter");
        if (node != null) leftEyeLowerRightQuarter = new LandmarkPoint(node);

        node = json.optJSONObject("left_eye_bottom");
        if (node != null) leftEyeBottom = new LandmarkPoint(node);

        node = json.optJSONObject("left_eye_lower_left_quarter");
        if (node != null) leftEyeLowerLeftQuarter = new LandmarkPoint(node);

        // Pupil and center come from separate keys, so one can be present while the other is null;
        // neither is computed from the outline points.
        node = json.optJSONObject("left_eye_pupil");
        if (node != null) leftEyePupil = new LandmarkPoint(node);

        node = json.optJSONObject("left_eye_center");
        if (node != null) leftEyeCenter = new LandmarkPoint(node);

        // Right eye keys repeat the left eye names with right in place of left, so the left eye
        // steps above serve as a template for both eyes.
        node = json.optJSONObject("right_eye_left_corner");
        if (node != null) rightEyeLeftCorner = new LandmarkPoint(node);

        node = json.optJSONObject("right_eye_upper_left_quarter");
        if (node != null) rightEyeUpperLeftQuarter = new LandmarkPoint(node);

        node = json.optJSONObject("right_eye_top");
        if (node != null) rightEyeTop = new LandmarkPoint(node);

        node = json.optJSONObject("right_eye_upper_right_quarter");
        if (node != null) rightEyeUpperRightQuarter = new LandmarkPoint(node);

        node = json.optJSONObject("right_eye_right_corner");
        if (node != null) rightEyeRightCorner = new LandmarkPoint(node);

        node = json.optJSONObject("right_eye_lower_right_quarter");
        if (node != null) rightEyeLowerRightQuarter = new LandmarkPoint(node);

        node = json.optJSONObject("right_eye_bottom");
        if (node != null) rightEyeBottom = new LandmarkPoint(node);

        node = json.optJSONObject("right_eye_lower_left_quarter");
        if (node != null) rightEyeLowerLeftQuarter = new LandmarkPoint(node);

        node = json.optJSONObject("right_eye_pupil");
        if (node != null) rightEyePupil = new LandmarkPoint(node);

        node = json.optJSONObject("right_eye_center");
        if (node != null) rightEyeCenter = new LandmarkPoint(node);

        // Mouth corners are read together with the upper lip contours on their own side: the left
        // corner before the left contours and the right corner before the right contours.
        node = json.optJSONObject("mouth_left_corner");
        if (node != null) mouthLeftCorner = new LandmarkPoint(node);

        node = json.optJSONObject("mouth_upper_lip_left_contour1");
        if (node != null) mouthUpperLipLeftContour1 = new LandmarkPoint(node);

        node = json.optJSONObject("mouth_upper_lip_left_contour2");
        if (node != null) mouthUpperLipLeftContour2 = new LandmarkPoint(node);

        node = json.optJSONObject("mouth_upper_lip_left_contour3");
        if (node != null) mouthUpperLipLeftContour3 = new LandmarkPoint(node);

        node = json.optJSONObject("mouth_upper_lip_left_contour4");
        if (node != null) mouthUpperLipLeftContour4 = new LandmarkPoint(node);

        node = json.optJSONObject("mouth_right_corner");
        if (node != null) mouthRightCorner = new LandmarkPoint(node);

        node = json.optJSONObject("mouth_upper_lip_right_contour1");
        if (node != null) mouthUpperLipRightContour1 = new LandmarkPoint(node);

        node = json.optJSONObject("mouth_upper_lip_right_contour2");
        if (node != null) mouthUpperLipRightContour2 = new LandmarkPoint(node);

        node = json.optJSONObject("mouth_upper_lip_right_contour3");
        if (node != null) mouthUpperLipRightContour3 = new LandmarkPoint(node);

        node = json.optJSONObject("mouth_upper_lip_right_contour4");
        if (node != null) mouthUpperLipRightContour4 = new LandmarkPoint(node);

        // The upper lip top and bottom are single points with no left or right, read after both
        // upper contour runs.
        node = json.optJSONObject("mouth_upper_lip_top");
        if (node != null) mouthUpperLipTop = new LandmarkPoint(node);

        node = json.optJSONObject("mouth_upper_lip_bottom");
        if (node != null) mouthUpperLipBottom = new LandmarkPoint(node);

        // The lower lip has only three contour keys per side and no
        // mouth_lower_lip_right_contour4, so the lower lip contour fields stop at 3.
        node = json.optJSONObject("mouth_lower_lip_right_contour1");
        if (node != null) mouthLowerLipRightContour1 = new LandmarkPoint(node);

        node = json.optJSONObject("mouth_lower_lip_right_contour2");
        if (node != null) mouthLowerLipRightContour2 = new LandmarkPoint(node);

        node = json.optJSONObject("mouth_lower_lip_right_contour3");
        if (node != null) mouthLowerLipRightContour3 = new LandmarkPoint(node);

        node = json.optJSONObject("mouth_lower_lip_left_contour1");
        if (node != null) mouthLowerLipLeftContour1 = new LandmarkPoint(node);

        node = json.optJSONObject("mouth_lower_lip_left_contour2");
        if (node != null) mouthLowerLipLeftContour2 = new LandmarkPoint(node);

        node = json.optJSONObject("mouth_lower_lip_left_contour3");
        if (node != null) mouthLowerLipLeftContour3 = new LandmarkPoint(node);

        // The lower lip top and bottom follow the same single-point pattern as the upper lip top
        // and bottom.
        node = json.optJSONObject("mouth_lower_lip_top");
        if (node != null) mouthLowerLipTop = new LandmarkPoint(node);

        // This is the last key read. When the constructor returns, each of the 106 fields holds
        // either a newly built point or null, because each instance parses exactly one JSON
        // object.
        node = json.optJSONObject("mouth_lower_lip_bottom");
        if (node != null) mouthLowerLipBottom = new LandmarkPoint(node);
    }
}
